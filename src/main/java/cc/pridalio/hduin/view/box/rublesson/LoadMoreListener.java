package cc.pridalio.hduin.view.box.rublesson;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

import cc.pridalio.hduin.ResourceIds;

public final class LoadMoreListener implements XRecyclerView.LoadingListener {
    final LessonDetailActivity activity;

    @Override
    public final void a() {
        ((XRecyclerView) this.activity.findCachedView(ResourceIds.ViewIds.lesson_detail_recycler)).s();
    }

    @Override
    public final void b() {
        // Ignores repeat triggers while an earlier load-more request is pending. Both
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
