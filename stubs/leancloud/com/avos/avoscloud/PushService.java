// Stands in for the LeanCloud Android SDK (com.avos.avoscloud); written from this app's callers, not LeanCloud's code.
// Push is a plain stand-in: subscriptions are kept as the current installation's "channels" array in the cloud
// store; no push is delivered (the app's receivers get broadcasts only when a test sends them).
package com.avos.avoscloud;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class PushService {
    private PushService() {
    }

    /** Adds channel to the installation's channels and saves the installation. The activity class is not used. */
    public static void subscribe(Context context, String channel, Class<?> activityClass) {
        AVOSCloud.remember(context);
        AVInstallation installation = AVInstallation.getCurrentInstallation();
        List<Object> channels = channels(installation);
        if (!channels.contains(channel)) channels.add(channel);
        installation.put("channels", channels);
        installation.saveInBackground();
    }

    /** Removes channel from the installation's channels and saves the installation. */
    public static void unsubscribe(Context context, String channel) {
        AVOSCloud.remember(context);
        AVInstallation installation = AVInstallation.getCurrentInstallation();
        List<Object> channels = channels(installation);
        channels.remove(channel);
        installation.put("channels", channels);
        installation.saveInBackground();
    }

    private static List<Object> channels(AVInstallation installation) {
        List<Object> old = installation.getList("channels");
        return old == null ? new ArrayList<>() : new ArrayList<>(old);
    }
}
