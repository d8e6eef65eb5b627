package cc.pridalio.hduin.view.box.rublesson.fragment;

import cc.pridalio.hduin.ResourceIds;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

public final class ProfessLessonLoadingListener implements XRecyclerView.LoadingListener {

    final ProfessLessonFragment fragment;

    ProfessLessonLoadingListener(ProfessLessonFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onLoadMore() {
        // A partial last page is appended directly, otherwise the next page is loaded
        boolean lastPage;
        // A remaining of 0 or less goes to loadNextPage, which then adds nothing.
        if (1 <= fragment.remaining && fragment.remaining <= 19) {
            lastPage = true;
        } else {
            lastPage = false;
        }

        if (lastPage) {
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
            ((XRecyclerView) fragment.getView().findViewById(ResourceIds.ViewIds.profess_lesson_recycler_view)).refreshComplete();
        }
    }
}
