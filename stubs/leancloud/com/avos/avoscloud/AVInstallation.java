// Stands in for the LeanCloud Android SDK (com.avos.avoscloud); written from this app's callers, not LeanCloud's code.
package com.avos.avoscloud;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;

/**
 * This device's record in class _Installation. Its objectId is its installationId, a random id made once and kept
 * (with the record's fields) in the SDK's preferences of the app, so every save is
 * PUT /1.1/classes/_Installation/{installationId} (the store creates it when absent) and carries installationId and
 * deviceType.
 */
public final class AVInstallation extends AVObject {
    private static AVInstallation current;
    private static Context loadedFor;

    AVInstallation() {
        super("_Installation");
    }

    public static synchronized AVInstallation getCurrentInstallation() {
        Context c = AVOSCloud.context();
        if (current == null || c != loadedFor) {
            loadedFor = c;
            AVInstallation i = new AVInstallation();
            SharedPreferences p = AVOSCloud.prefs();
            String saved = p == null ? null : p.getString("installation", null);
            if (saved != null) {
                try {
                    i.fill(new JSONObject(saved));
                } catch (Exception ignored) {
                }
            }
            if (i.getString("installationId") == null) {
                i.put("installationId", UUID.randomUUID().toString().replace("-", ""));
                i.put("deviceType", "android");
                i.persist();
            }
            i.objectId = i.getString("installationId");
            current = i;
        }
        return current;
    }

    public String getInstallationId() {
        return getString("installationId");
    }

    @Override
    void willSave(Map<String, Object> changes) {
        changes.put("installationId", getInstallationId());
        changes.put("deviceType", "android");
        persist();
    }

    void persist() {
        SharedPreferences p = AVOSCloud.prefs();
        if (p != null) p.edit().putString("installation", toJson().toString()).apply();
    }
}
