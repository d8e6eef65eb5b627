/*
 * Receives the result of one load-more request and writes it back into a NotificationsActivity:
 * the appended items, the lastPage flag and the page counter. On each path it also clears the
 * shared static loadingMore flag, so that scrolling can start another request.
 */
package cc.pridalio.hduin.view.drawer.notifications;

import kotlin.jvm.internal.Intrinsics;

import android.widget.Toast;

import cc.pridalio.hduin.util.NotificationCallback;

import com.avos.avoscloud.AVException;

import java.util.List;

public final class LoadMoreCallback implements NotificationCallback {
    LoadMoreCallback(NotificationsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onNoMore() {
        // The server has no more data. Setting lastPage makes the adapter give its footer row the
        // all-loaded type instead of the loading type at the next bind.
        NotificationsActivity.setLastPage(this.activity, true);
        NotificationsActivity.setLoadingMore(false);
    }

    @Override
    public final void onLoadFailed(AVException e) {
        Intrinsics.checkParameterIsNotNull(e, "e");
        Toast.makeText(this.activity, "加载失败", Toast.LENGTH_SHORT).show();
        // The page was not loaded: the next load asks for it again.
        NotificationsActivity.setPage(this.activity, NotificationsActivity.getPage(this.activity) - 1);
        NotificationsActivity.setLoadingMore(false);
    }

    @Override
    public final void onLoadMore(List list) {
        Intrinsics.checkParameterIsNotNull(list, "list");
        // A page arrived, so lastPage is cleared even if an earlier call had set it. The new items
        // go after everything already shown.
        NotificationsActivity.setLastPage(this.activity, false);
        NotificationsActivity.NotificationsAdapter adapter = NotificationsActivity.getAdapter(this.activity);
        if (adapter == null) {
            Intrinsics.throwNpe();
        }

        adapter.items.addAll(list);
        adapter = NotificationsActivity.getAdapter(this.activity);
        if (adapter == null) {
            Intrinsics.throwNpe();
        }

        adapter.notifyDataSetChanged();
        NotificationsActivity.setLoadingMore(false);
    }

    final NotificationsActivity activity;
}
