/*
 * Pages a lesson list given to the constructor into one adapter-backed list, 20 at a time, for an
 * XRecyclerView. page and remaining track progress, with page * 20 as the next start index.
 * onViewCreated adds the first page, then attaches PublicLessonLoadingListener. The listener calls
 * loadNextPage while at least 20 lessons remain, calls appendPage otherwise, and resets both
 * counters on refresh. Unlike the one in ProfessLessonFragment, loadNextPage here hands every
 * count under 20 to appendPage.
 */
package cc.pridalio.hduin.view.box.rublesson.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.pridalio.hduin.ResourceIds;
import cc.pridalio.hduin.android.R;
import cc.pridalio.hduin.util.CommonHTTP;
import cc.pridalio.hduin.view.BaseFragment;
import cc.pridalio.hduin.view.box.rublesson.Lesson;
import cc.pridalio.hduin.view.box.rublesson.adapter.LessonAdapter;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.victor.loading.rotate.RotateLoading;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

public final class PublicLessonFragment extends BaseFragment {


    private final Lazy<CommonHTTP> httpLazy = LazyKt.lazy(new HttpProvider());

    /**
     * Stored as passed; indexed by page * 20 + offset, and read by the listener for its size on
     * refresh.
     */
    ArrayList<Lesson> lessonData;
    private final int pageSize;
    private boolean ready;
    private String filter;

    int page;
    /**
     * Lessons not yet added; stays at 0 after the listener calls appendPage, or at -20 after a
     * loadNextPage that ran short.
     */
    int remaining;

    private boolean loading;

    /**
     * Grown in place and cleared when a load starts at page 0; the adapter holds this same list.
     */
    private ArrayList<Lesson> pageItems;
    private LessonAdapter adapter;
    private HashMap viewCache;


    /** Creates the HTTP helper on first use. */
    private final class HttpProvider implements Function0<CommonHTTP> {
        @Override
        public CommonHTTP invoke() {
            return CommonHTTP.getInstance(PublicLessonFragment.this.getContext());
        }
    }

    private void hideLoading() {
        // Stops and hides the spinner only while it runs, so later loads skip this.
        if (((RotateLoading) findCachedViewById(ResourceIds.ViewIds.public_loading)).isStart()) {
            ((RotateLoading) findCachedViewById(ResourceIds.ViewIds.public_loading)).stop();
            ((RotateLoading) findCachedViewById(ResourceIds.ViewIds.public_loading)).setVisibility(View.GONE);
        }
    }

    /** Looks up a view of this fragment by id, caching it until the view is destroyed. */
    private View findCachedViewById(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            View currentView = getView();
            if (currentView == null) {
                view = null;
            } else {
                view = currentView.findViewById(i);
                this.viewCache.put(Integer.valueOf(i), view);
            }
        }
        return view;
    }

    /** Adds the remaining lessons of the current page. */
    public void appendPage() {
        int index;

        // Reads indices page * 20 to page * 20 + remaining - 1, and 0 or less adds nothing. Nothing
        // is left after it, so a later call adds nothing.
        for (index = 0; index < remaining; ++index) {
            // The start index works because full pages advance page and this method does not, e.g.
            // after two full pages page is 2 and the rest begins at 40.
            pageItems.add(lessonData.get(page * 20 + index));
        }
        // Because remaining is zeroed here, a loadNextPage that runs short brings it to -20 and no
        // lower, however often it runs.
        remaining = 0;

        adapter.updateData(pageItems);
        ((XRecyclerView) findCachedViewById(ResourceIds.ViewIds.public_lesson_recycler_view)).refreshComplete();
        hideLoading();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater == null ? null : inflater.inflate(R.layout.fragment_public_lesson, container, false);
    }

    /** Adds the next page of 20 lessons, or the last partial page. */
    public void loadNextPage() {

        // A refresh sets page to 0, so it replaces the shown items instead of adding to them.
        if (page == 0) {
            pageItems.clear();
        }

        int index;

        if (remaining >= 20) {
            index = 0;

            for (int end = 20; index < end; ++index) {
                pageItems.add(lessonData.get(page * 20 + index));
            }
        } else {
            // Any count under 20 comes here, including 0 or a negative count, which adds nothing.
            // appendPage already updates the adapter and the spinner, and the steps below repeat
            // that.
            appendPage();
        }

        adapter.updateData(pageItems);
        ((XRecyclerView) findCachedViewById(ResourceIds.ViewIds.public_lesson_recycler_view)).refreshComplete();
        hideLoading();
        loading = false;
        ready = true;
        // Advances even when only a partial page or nothing was added.
        ++page;
        // e.g. 45 lessons: 20 added leaving 25, then 20 leaving 5, then indices 40 to 44 leaving
        // -20.
        remaining -= 20;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((XRecyclerView) findCachedViewById(ResourceIds.ViewIds.public_lesson_recycler_view)).setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new LessonAdapter(pageItems, getContext());
        ((XRecyclerView) findCachedViewById(ResourceIds.ViewIds.public_lesson_recycler_view)).setAdapter(adapter);
        ((XRecyclerView) findCachedViewById(ResourceIds.ViewIds.public_lesson_recycler_view)).setRefreshProgressStyle(3);
        ((XRecyclerView) findCachedViewById(ResourceIds.ViewIds.public_lesson_recycler_view)).setLoadingMoreProgressStyle(25);


        // Runs before the listener is attached, so the first page shows without any user action.
        loadNextPage();

        ((XRecyclerView) findCachedViewById(ResourceIds.ViewIds.public_lesson_recycler_view)).setLoadingListener(new PublicLessonLoadingListener(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    public PublicLessonFragment(ArrayList<Lesson> lessonData) {
        this.lessonData = lessonData;
        this.ready = true;
        this.pageSize = 20;
        this.filter = "";

        // Every lesson counts as not yet added, so with fewer than 20 the first load shows them
        // all at once.
        this.remaining = lessonData.size();
        this.pageItems = new ArrayList<Lesson>();
    }
}
