/*
 * Handles the swipe-to-refresh gesture by calling NotificationsActivity.refreshNotifications,
 * unless the static refreshing flag is already set.
 */
package cc.pridalio.hduin.view.drawer.notifications;

import kotlin.jvm.internal.Intrinsics;

import android.support.v4.widget.SwipeRefreshLayout;

import cc.pridalio.hduin.ResourceIds.ViewIds;

final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    RefreshListener(NotificationsActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void onRefresh() {
        // refreshing is cleared and the spinner hidden before this method returns, whatever the
        // request's outcome. The flag therefore guards only during this call, and the spinner is
        // stopped here, not in the refresh callback.
        if (!NotificationsActivity.isRefreshing()) {
            NotificationsActivity.setRefreshing(true);
            this.owner.refreshNotifications();
        }

        NotificationsActivity.setRefreshing(false);
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout)this.owner.findCachedViewById(ViewIds.swipeRefreshLayout);
        if (swipeRefreshLayout == null) {
            Intrinsics.throwNpe();
        }

        swipeRefreshLayout.setRefreshing(false);
    }

    final NotificationsActivity owner;
}
