/*
 * Handles a failed run-info request by storing whether the running feature should show.
 */
package cc.pridalio.hduin.view;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class RunInfoErrorListener implements Response.ErrorListener {
    final MainActivity mainActivity;

    RunInfoErrorListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public final void onErrorResponse(final VolleyError error) {
        try {
            // Only a 404 status hides the feature, and any other status shows it. If the error has
            // no network response, the exception is printed and the stored flag stays unchanged.
            mainActivity.preference.putBoolean("ShouldShowRunning", error.networkResponse.statusCode != 404);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
