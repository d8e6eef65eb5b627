// Stands in for the LeanCloud Android SDK (com.avos.avoscloud); written from this app's callers, not LeanCloud's code.
// Online parameters come from the cloud store (GET /1.1/config); analytics events are a plain stand-in (no-ops).
package com.avos.avoscloud;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class AVAnalytics {
    private static final Map<String, String> config = new HashMap<>();
    private static Context loadedFor;
    private static boolean loaded;

    private AVAnalytics() {
    }

    /**
     * Fetches the online parameters and keeps them. The app reads them right after this call, so it returns only when
     * the fetch is over (done on a helper thread, waited for up to 15 s, so no network runs on the main thread).
     * On failure the values kept before stay.
     */
    public static void updateOnlineConfig(Context context) {
        AVOSCloud.remember(context);
        final JSONObject[] got = new JSONObject[1];
        Thread t = new Thread(() -> {
            try {
                got[0] = AVOSCloud.request("GET", "/1.1/config", null);
            } catch (AVException e) {
                Log.w("AVAnalytics", "online config not updated: " + e);
            }
        }, "leancloud-config");
        t.start();
        try {
            t.join(15000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        Context c = AVOSCloud.context();
        synchronized (config) {
            if (got[0] != null || c != loadedFor) config.clear();
            if (got[0] != null) {
                for (Iterator<String> it = got[0].keys(); it.hasNext(); ) {
                    String k = it.next();
                    Object v = got[0].opt(k);
                    if (v != null && v != JSONObject.NULL) config.put(k, String.valueOf(v));
                }
            }
            loadedFor = c;
            loaded = true;
        }
    }

    /** The kept online parameter, or "" when absent. Fetches first if nothing was fetched yet for this app. */
    public static String getConfigParams(Context context, String key) {
        AVOSCloud.remember(context);
        if (!loaded || AVOSCloud.context() != loadedFor) updateOnlineConfig(context);
        synchronized (config) {
            String v = config.get(key);
            return v == null ? "" : v;
        }
    }

    /**
     * These three are empty here: LeanCloud's SDK records page and event analytics, while this
     * stub records nothing.
     */
    public static void onFragmentStart(String pageName) {
    }

    public static void onFragmentEnd(String pageName) {
    }

    public static void onEvent(Context context, String eventId, String label) {
    }
}
