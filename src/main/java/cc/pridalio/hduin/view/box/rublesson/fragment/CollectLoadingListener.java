package cc.pridalio.hduin.view.box.rublesson.fragment;

import cc.pridalio.hduin.ResourceIds;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

/**
 * Forwards the list's pull gestures to CollectFragment.
 */
public final class CollectLoadingListener implements XRecyclerView.LoadingListener {

    final CollectFragment fragment;

    CollectLoadingListener(CollectFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onLoadMore() {
        ((XRecyclerView) fragment.findCachedViewById(ResourceIds.ViewIds.collect_lesson_recycler_view)).refreshComplete();
    }


    @Override
    public void onRefresh() {
        // Reload the collected lessons unless a load is already running
        if (!fragment.loadingMore) {
            // Set before loading so further refresh events are ignored until loadLessons clears
            // it at its end.
            fragment.loadingMore = true;
            fragment.loadLessons(fragment.lessonIds);
        }
    }
}
