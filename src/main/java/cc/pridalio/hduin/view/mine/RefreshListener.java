/*
 * Handles pull-to-refresh on the weekly schedule by asking the activity's presenter to refresh.
 */
package cc.pridalio.hduin.view.mine;

import android.support.v4.widget.SwipeRefreshLayout;

import kotlin.jvm.internal.Intrinsics;

import cc.pridalio.hduin.ResourceIds;
import cc.pridalio.hduin.view.mine.presenter.SchedulePresenter;
import cc.pridalio.hduin.widget.refresh.RefreshLayout;

final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final MineWeekScheduleActivity activity;

    RefreshListener(MineWeekScheduleActivity mineWeekScheduleActivity) {
        this.activity = mineWeekScheduleActivity;
    }

    @Override
    public final void onRefresh() {
        // Ignores pulls while a refresh is running. Setting the shared flag here also makes a
        // later showLoading call skip its work, and only the activity's hideLoading clears the
        // flag.
        if (!this.activity.refreshing) {
            this.activity.refreshing = true;
            ((RefreshLayout) this.activity.getCachedView(ResourceIds.ViewIds.refreshLayout)).setRefreshing(true);
            SchedulePresenter presenter = this.activity.presenter;
            if (presenter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("handler");
            }
            presenter.refresh();
        }
    }
}
