/*
 * Volley error callback for the book detail request. It empties the activity's book list, redraws
 * the content state, and then hands the error to the activity's handler.
 */
package cc.pridalio.hduin.view.box.library;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class BookDetailErrorListener implements Response.ErrorListener {
    final BookDetailActivity activity;

    BookDetailErrorListener(BookDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        // Clearing books makes showContent show the retry toast instead of the list. The error is
        // reported afterwards.
        activity.books.clear();
        activity.showContent();
        activity.handleError(error);
    }
}
