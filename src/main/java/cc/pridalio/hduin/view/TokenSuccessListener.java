package cc.pridalio.hduin.view;

import cc.pridalio.hduin.util.Preference;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Replaces the token emptied in onCreate.
 */
final class TokenSuccessListener<T> implements Response.Listener<JSONObject> {
    final MainActivity mainActivity;

    TokenSuccessListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public final void onResponse(final JSONObject response) {
        try {
            Preference preference = mainActivity.preference;
            // If accessToken is absent the exception is only logged, and the stored token stays
            // "".
            String s = response.getString("accessToken");
            preference.setAccessToken(s);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
