/*
 * Handles the '/token' response: copies the staff fields into preferences, then logs into
 * LeanCloud with the staff id and the stored access token, and enters MainActivity on success.
 */
package cc.pridalio.hduin.view;

import cc.pridalio.hduin.util.Preference;

import com.android.volley.Response;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.LogInCallback;

import org.json.JSONException;
import org.json.JSONObject;

final class StaffInfoListener implements Response.Listener {
    final LoginActivity activity;

    StaffInfoListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(Object response) {
        JSONObject json = (JSONObject) response;
        try {
            // Fetches staff information and stores into local, then make preparations for login.
            String staffId = json.getString("staffId");
            String staffName = json.getString("staffName");
            String staffType = json.getString("staffType");
            String staffUnit = json.getString("unitName");
            // All five values are read before any is stored, so a missing key throws JSONException
            // and none are written. classId gets the 班 suffix, so 3 becomes '3班'.
            String staffClass = json.getString("classId") + "班";
            activity.getPreference().putString("staffId", staffId);
            activity.getPreference().putString("staffName", staffName);
            activity.getPreference().putString("staffType", staffType);
            activity.getPreference().putString("staffUnit", staffUnit);
            activity.getPreference().putString("staffClass", staffClass);

            // Logs out the current user before logging in with the staff id
            AVUser.logOut();

            // The staff id is the LeanCloud username and the access token is the password; the
            // callback runs after the background login completes.
            AVUser.logInInBackground(staffId, Preference.getString(activity.getPreference(), "accessToken"), new LogInCallback<AVUser>() {
                @Override
                public void done(AVUser avUser, AVException avException) {
                    if (avUser != null) {
                        new StringBuilder("登录成功").append(avUser.toString());
                        LoginActivity.enterMain(activity);
                    } else if (avException != null) {
                        avException.printStackTrace();
                    }
                }
            });
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
    }
}
