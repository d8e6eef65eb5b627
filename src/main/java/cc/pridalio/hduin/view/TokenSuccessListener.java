/*
 * Stores the access token from a successful token request.
 */
package cc.pridalio.hduin.view;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

final class TokenSuccessListener implements Response.Listener<JSONObject> {
    final MainActivity mainActivity;

    TokenSuccessListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public final void onResponse(final JSONObject response) {
        try {
            // If "accessToken" is missing, the JSONException is printed, and the token stays empty
            // as cleared in onCreate.
            mainActivity.preference.setAccessToken(response.getString("accessToken"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
