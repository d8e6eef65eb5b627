/*
 * Pull-to-refresh listener that calls loadAlbum only when the activity's refreshing flag is clear,
 * setting the flag first so repeated swipes do not stack requests.
 */
package cc.pridalio.hduin.view.discover.focus.photoalbum;

import android.support.v4.widget.SwipeRefreshLayout;

final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final PhotoAlbumDetailActivity activity;

    @Override
    public final void onRefresh() {
        if (!this.activity.refreshing) {
            this.activity.refreshing = true;
            this.activity.loadAlbum();
        }

    }

    RefreshListener(PhotoAlbumDetailActivity outer) {
        this.activity = outer;
    }
}
