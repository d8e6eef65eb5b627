/*
 * Pull-to-refresh listener that calls loadPhotographer only when the refreshing flag is clear,
 * setting the flag first so repeated swipes cannot start overlapping loads.
 */
package cc.pridalio.hduin.view.discover.focus.photographer;

import android.support.v4.widget.SwipeRefreshLayout;

final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final PhotographerDetailActivity activity;

    @Override
    public final void onRefresh() {
        if (!this.activity.refreshing) {
            this.activity.refreshing = true;
            this.activity.loadPhotographer();
        }

    }

    RefreshListener(PhotographerDetailActivity outer) {
        this.activity = outer;
    }
}
