/*
 * Swipe-to-refresh handler for the book detail page. It starts a new detail load through the
 * activity, guarded by the activity's shared isLoading flag.
 */
package cc.pridalio.hduin.view.box.library;

import android.support.v4.widget.SwipeRefreshLayout;

final class BookDetailRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final BookDetailActivity activity;

    BookDetailRefreshListener(BookDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRefresh() {
        // Ignores a pull while a refresh load runs. isLoading is cleared by the final success
        // listener or handleError.
        if (!activity.isLoading) {
            // The flag is set before the load starts, so a second pull during that load fails the
            // check above and is dropped.
            activity.isLoading = true;
            activity.loadBookDetail();
        }
    }
}
