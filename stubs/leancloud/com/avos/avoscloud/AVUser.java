// Stands in for the LeanCloud Android SDK (com.avos.avoscloud); written from this app's callers, not LeanCloud's code.
// Sign-in is a plain stand-in: POST /1.1/login {username, password} -> {objectId, username, sessionToken};
// the backend replacement accepts any pair.
package com.avos.avoscloud;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.util.Map;

/** A user (class _User). The signed-in user is kept in the SDK's preferences of the app, so it survives restarts. */
public class AVUser extends AVObject {
    private static AVUser current;
    private static Context loadedFor;
    private static boolean loaded;

    public AVUser() {
        super("_User");
    }

    /** The signed-in user, or null when logged out. */
    public static synchronized AVUser getCurrentUser() {
        Context c = AVOSCloud.context();
        if (!loaded || c != loadedFor) {
            loaded = true;
            loadedFor = c;
            current = null;
            SharedPreferences p = AVOSCloud.prefs();
            String saved = p == null ? null : p.getString("currentUser", null);
            if (saved != null) {
                try {
                    current = (AVUser) fromJson("_User", new JSONObject(saved));
                } catch (Exception ignored) {
                }
            }
        }
        return current;
    }

    public static synchronized void logOut() {
        setCurrent(null);
    }

    public static void logInInBackground(final String username, final String password,
                                         final LogInCallback<AVUser> callback) {
        AVOSCloud.async(() -> {
            AVUser user = (AVUser) fromJson("_User", AVOSCloud.request("POST", "/1.1/login",
                    new JSONObject().put("username", username).put("password", password)));
            if (user.getUsername() == null) user.data.put("username", username);
            // The session token is only stored; later requests never send it, unlike the real SDK,
            // which sends the signed-in user's token with each call.
            setCurrent(user);
            return user;
        }, (user, e) -> {
            if (callback != null) callback.done(user, e);
        });
    }

    static synchronized void setCurrent(AVUser user) {
        getCurrentUser();
        current = user;
        SharedPreferences p = AVOSCloud.prefs();
        if (p == null) return;
        if (user == null) p.edit().remove("currentUser").apply();
        else p.edit().putString("currentUser", user.toJson().toString()).apply();
    }

    public String getUsername() {
        return getString("username");
    }

    public String getSessionToken() {
        return getString("sessionToken");
    }

    @Override
    void willSave(Map<String, Object> changes) {
        if (this == current) setCurrent(this);
    }
}
