/*
 * Shows a lesson list passed to the constructor in pages of 20, growing one list that the adapter
 * displays. page counts the pages added and remaining counts the lessons not yet added, so the
 * next page starts at index page * 20. onViewCreated sets up the XRecyclerView, adds the first
 * page, then attaches ProfessLessonLoadingListener. The listener calls loadNextPage for a full
 * page, calls appendPage for a partial last page, and resets page and remaining on refresh. Each
 * load ends by completing the recycler view's refresh and hiding the spinner.
 */
package cc.pridalio.hduin.view.box.rublesson.fragment;

import android.annotation.SuppressLint;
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

/**
 * Lint's ValidFragment check is silenced because the only constructor takes the lesson list.
 */
@SuppressLint("ValidFragment")
public final class ProfessLessonFragment extends BaseFragment {

    private final Lazy<CommonHTTP> httpLazy = LazyKt.lazy(new HttpProvider());

    /**
     * Read by index page * 20 + offset, and read by the listener for its size on refresh.
     */
    ArrayList<Lesson> lessonData;


    private boolean ready;

    private String title;

    int page;

    /**
     * Drops to 0 or below once every lesson is added, e.g. -20, and then nothing more is read.
     */
    int remaining;

    private boolean loading;

    /**
     * The list the adapter holds; pages are appended to it in place, and it is cleared when a load
     * starts at page 0.
     */
    private ArrayList<Lesson> pageItems;

    private LessonAdapter adapter;

    private HashMap viewCache;


    /** Creates the HTTP helper on first use. */
    private final class HttpProvider implements Function0<CommonHTTP> {
        @Override
        public CommonHTTP invoke() {
            return CommonHTTP.getInstance(ProfessLessonFragment.this.getContext());
        }
    }

    private void hideLoading() {
        // Stops and hides the spinner only while it runs, so the calls after the first load do
        // nothing here.
        if (((RotateLoading) findCachedViewById(ResourceIds.ViewIds.rotate_loading)).isStart()) {
            ((RotateLoading) findCachedViewById(ResourceIds.ViewIds.rotate_loading)).stop();
            ((RotateLoading) findCachedViewById(ResourceIds.ViewIds.rotate_loading)).setVisibility(View.GONE);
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
        // Adds remaining lessons from index page * 20, e.g. page 2 with 5 remaining adds indices
        // 40 to 44. Nothing is left after it, so a later call adds nothing.
        int index;

        for (index = 0; index < remaining; ++index) {
            pageItems.add(lessonData.get(page * 20 + index));
        }
        // page is not advanced here; when loadNextPage calls this, it advances page itself
        // afterwards.
        remaining = 0;

        adapter.updateData(pageItems);
        ((XRecyclerView) findCachedViewById(ResourceIds.ViewIds.profess_lesson_recycler_view)).refreshComplete();
        hideLoading();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater == null ? null : inflater.inflate(R.layout.fragment_profess_lesson, container, false);
    }

    /** Adds the next page of 20 lessons, or the last partial page. */
    public void loadNextPage() {

        // Page 0 means a fresh start, as after a refresh, so the shown items are replaced rather
        // than extended.
        if (page == 0) {
            pageItems.clear();
        }

        int count;
        int index;
        int end;

        if (remaining >= 20) {
            index = 0;

            for (end = 20; index < end; ++index) {
                pageItems.add(lessonData.get(page * 20 + index));
            }
        } else {
            count = remaining;
            boolean lastPage;

            // A count of 1 to 19 is a partial last page; 0 or a negative count adds nothing but
            // still runs the updates below.
            if (1 <= count && count <= 19) {
                lastPage = true;
            } else {
                lastPage = false;
            }
            if (lastPage) {
                // appendPage already updates the adapter, completes the refresh and hides the
                // spinner, and the same steps run again below.
                appendPage();
            }
        }

        adapter.updateData(pageItems);
        ((XRecyclerView) findCachedViewById(ResourceIds.ViewIds.profess_lesson_recycler_view)).refreshComplete();
        hideLoading();
        loading = false;
        ready = true;
        ++page;
        // With 45 lessons, remaining goes from 45 to 25, then to 5. The listener then calls
        // appendPage for the last 5, leaving 0. Each further call here gives -20, then -40, and
        // adds nothing.
        remaining -= 20;

    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((XRecyclerView) findCachedViewById(ResourceIds.ViewIds.profess_lesson_recycler_view)).setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new LessonAdapter(pageItems, getContext());
        ((XRecyclerView) findCachedViewById(ResourceIds.ViewIds.profess_lesson_recycler_view)).setAdapter(adapter);
        ((XRecyclerView) findCachedViewById(ResourceIds.ViewIds.profess_lesson_recycler_view)).setRefreshProgressStyle(3);
        ((XRecyclerView) findCachedViewById(ResourceIds.ViewIds.profess_lesson_recycler_view)).setLoadingMoreProgressStyle(25);
        // The first page is added before the listener is attached, so it shows without any scroll
        // or pull.
        loadNextPage();
        ((XRecyclerView) findCachedViewById(ResourceIds.ViewIds.profess_lesson_recycler_view)).setLoadingListener(new ProfessLessonLoadingListener(this));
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


    public ProfessLessonFragment(ArrayList<Lesson> lessonData) {
        this.lessonData = lessonData;
        this.ready = true;
        this.title = "";
        // All lessons count, e.g. 45 are shown as 20, 20, then 5.
        this.remaining = lessonData.size();
        this.pageItems = new ArrayList<Lesson>();
    }
}
