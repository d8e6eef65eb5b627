/*
 * Sends a failed timeline request to the activity's shared handleError, which may finish the
 * activity.
 */
package cc.pridalio.hduin.view;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class TimelineErrorListener implements Response.ErrorListener {
    final MainActivity mainActivity;

    TimelineErrorListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public final void onErrorResponse(final VolleyError error) {
        mainActivity.handleError(error);
    }
}
