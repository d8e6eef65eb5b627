/*
 * Lets pull-to-refresh act only while the schedule is scrolled to the very top.
 */
package cc.pridalio.hduin.view.mine;

import cc.pridalio.hduin.ResourceIds;
import cc.pridalio.hduin.widget.mine.MineScrollView;

final class ScrollListener implements MineScrollView.OnScrollListener {
    final MineWeekScheduleActivity activity;

    ScrollListener(MineWeekScheduleActivity mineWeekScheduleActivity) {
        this.activity = mineWeekScheduleActivity;
    }

    @Override
    public final void onScrollChanged(int scrollY) {
        // Any other offset disables the refresh layout, so a downward swipe scrolls the schedule
        // back up instead of starting a refresh.
        if (scrollY == 0) {
            this.activity.getCachedView(ResourceIds.ViewIds.refreshLayout).setEnabled(true);
        } else {
            this.activity.getCachedView(ResourceIds.ViewIds.refreshLayout).setEnabled(false);
        }
    }
}
