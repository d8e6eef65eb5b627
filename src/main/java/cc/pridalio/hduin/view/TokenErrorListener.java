/*
 * Sends a failed token request to the activity's shared handleError, so the stored token stays
 * empty.
 */
package cc.pridalio.hduin.view;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class TokenErrorListener implements Response.ErrorListener {
    final MainActivity mainActivity;

    TokenErrorListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public final void onErrorResponse(final VolleyError error) {
        mainActivity.handleError(error);
    }
}
