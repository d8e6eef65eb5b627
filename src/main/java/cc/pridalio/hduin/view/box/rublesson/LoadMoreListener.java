/*
 * Connects the lesson recycler's pull gestures to the activity. Pull-to-refresh reloads the lesson
 * list through loadLessonList. A load-more gesture only ends the loading indicator, since every
 * list request already asks for page 1 with a page size of 99.
 */
package cc.pridalio.hduin.view.box.rublesson;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

import cc.pridalio.hduin.ResourceIds;

public final class LoadMoreListener implements XRecyclerView.LoadingListener {
    final LessonDetailActivity activity;

    @Override
    public final void onLoadMore() {
        ((XRecyclerView) this.activity.findCachedView(ResourceIds.ViewIds.lesson_detail_recycler)).refreshComplete();
    }

    @Override
    public final void onRefresh() {
        // Ignores repeat triggers while an earlier reload is pending. Both
        // loadLessonList callbacks clear the flag.
        if (!this.activity.isLoadingMore) {
            this.activity.isLoadingMore = true;
            this.activity.loadLessonList();
        }
    }

    LoadMoreListener(LessonDetailActivity lessonDetailActivity) {
        this.activity = lessonDetailActivity;
    }
}
