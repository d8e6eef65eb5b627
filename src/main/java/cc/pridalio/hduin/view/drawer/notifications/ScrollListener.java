package cc.pridalio.hduin.view.drawer.notifications;

import kotlin.jvm.internal.Intrinsics;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import cc.pridalio.hduin.ResourceIds.ViewIds;
import cc.pridalio.hduin.service.NotificationService;

public final class ScrollListener extends RecyclerView.OnScrollListener {
    ScrollListener(NotificationsActivity owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // The stored lastVisibleItem drives the load-more threshold below.
        NotificationsActivity.setLastVisibleItem(this.owner, NotificationsActivity.getLayoutManager(this.owner).findLastVisibleItemPosition());
        // Pull-to-refresh only while the list is at its top
        if (NotificationsActivity.getLayoutManager(this.owner).findFirstVisibleItemPosition() == 0) {
            SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout)this.owner.findCachedViewById(ViewIds.swipeRefreshLayout);
            if (swipeRefreshLayout == null) {
                Intrinsics.throwNpe();
            }

            swipeRefreshLayout.setEnabled(true);
        } else {
            SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout)this.owner.findCachedViewById(ViewIds.swipeRefreshLayout);
            if (swipeRefreshLayout == null) {
                Intrinsics.throwNpe();
            }

            swipeRefreshLayout.setEnabled(false);
        }

        // Loading starts when this value plus 3 equals the item count and dy > 0. For example, 10
        // bulletins plus the footer give a count of 11, so loading starts when lastVisibleItem is
        // 8.
        int threshold = NotificationsActivity.getLastVisibleItem(this.owner) + 3;
        NotificationsActivity.NotificationsAdapter adapter = NotificationsActivity.getAdapter(this.owner);
        if (adapter == null) {
            Intrinsics.throwNpe();
        }

        if (threshold == adapter.getItemCount() && dy > 0) {
            // loadingMore is static and shared, so a second scroll event cannot start another
            // request while this one is in progress. LoadMoreCallback clears it.
            if (!NotificationsActivity.isLoadingMore()) {
                NotificationsActivity.setLoadingMore(true);
                NotificationService.loadPage(NotificationsActivity.getPage(this.owner), new LoadMoreCallback(this.owner));
                NotificationsActivity current = this.owner;
                // page is increased right after the request, so the next load asks for the
                // following page. A failed load steps it back in LoadMoreCallback.
                NotificationsActivity.setPage(current, NotificationsActivity.getPage(current) + 1);
                SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout)this.owner.findCachedViewById(ViewIds.swipeRefreshLayout);
                if (swipeRefreshLayout == null) {
                    Intrinsics.throwNpe();
                }

                swipeRefreshLayout.setRefreshing(false);
            }
        }

    }

    final NotificationsActivity owner;
}
