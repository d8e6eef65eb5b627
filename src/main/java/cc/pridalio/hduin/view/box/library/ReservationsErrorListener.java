/*
 * Error callback for the chained reservations request. It reaches the activity through the
 * BookDetailListener that created it and hands the error to the activity's handler.
 */
package cc.pridalio.hduin.view.box.library;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class ReservationsErrorListener implements Response.ErrorListener {
    /**
     * Held as the detail listener rather than the activity, in the same way as
     * ReservationsListener.
     */
    final BookDetailListener detailListener;

    ReservationsErrorListener(BookDetailListener listener) {
        detailListener = listener;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        // A failed reservations request keeps the header and copy items already added and only
        // reports the error.
        detailListener.activity.handleError(error);
    }
}
