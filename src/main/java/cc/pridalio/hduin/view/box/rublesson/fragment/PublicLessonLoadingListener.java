package cc.pridalio.hduin.view.box.rublesson.fragment;

import cc.pridalio.hduin.ResourceIds;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

public final class PublicLessonLoadingListener implements XRecyclerView.LoadingListener {

    final PublicLessonFragment fragment;

    PublicLessonLoadingListener(PublicLessonFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onLoadMore() {
        // Fewer than a full page left: append them directly
        if (fragment.remaining < 20) {
            fragment.appendPage();
        } else {
            fragment.loadNextPage();
        }
    }


    @Override
    public void onRefresh() {
        // Start again from the first page
        fragment.remaining = fragment.lessonData.size();
        fragment.page = 0;
        // With under 20 lessons nothing reloads and the shown items stay; the refresh just ends.
        if (fragment.remaining >= 20) {
            fragment.loadNextPage();
        } else {
            ((XRecyclerView) fragment.getView().findViewById(ResourceIds.ViewIds.public_lesson_recycler_view)).refreshComplete();
        }
    }
}
