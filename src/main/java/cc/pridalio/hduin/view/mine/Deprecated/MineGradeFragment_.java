/*
 * Wires MineGradeFragment to its mine_grade layout through the AndroidAnnotations notifier.
 * onCreate registers this fragment with annotationHelper around super.onCreate. onCreateView
 * inflates the layout into rootView when the superclass gives none, and onViewCreated then
 * triggers onViewChanged. That method binds the list and refresh widgets, installs a placeholder
 * adapter, the refresh guard and the scroll gating, and starts the first grade load. onDestroyView
 * clears rootView.
 */
package cc.pridalio.hduin.view.mine.Deprecated;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.pridalio.hduin.android.R;
import cc.pridalio.hduin.model.running.ScheduleItem;
import cc.pridalio.hduin.util.Preference;
import cc.pridalio.hduin.widget.refresh.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public final class MineGradeFragment_ extends MineGradeFragment implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

    private View rootView;

    private final org.androidannotations.api.view.OnViewChangedNotifier annotationHelper = new org.androidannotations.api.view.OnViewChangedNotifier();

    @Override
    public final View internalFindViewById(final int id) {
        // Returns null before onCreateView has run and after onDestroyView() has cleared rootView.
        return ((this.rootView == null)?null:this.rootView.findViewById(id));
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflates mine_grade only when the superclass returns no view.
        this.rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.mine_grade, container, false);
        }
        return this.rootView;
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        // The previous notifier is restored after super.onCreate, so the registration affects only
        // annotationHelper.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(this.annotationHelper);
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        annotationHelper.notifyViewChanged(this);
    }

    @Override
    public final void onViewChanged(final org.androidannotations.api.view.HasViews hasViews) {
        // Only the list and refresh widgets are bound here, and a missing id yields null from
        // internalFindViewById.
        recyclerView = (RecyclerView) hasViews.internalFindViewById(R.id.recyclerView);
        refreshLayout = (RefreshLayout) hasViews.internalFindViewById(R.id.mine_refresh);
        prefs = Preference.Companion.getInstance(activity);
        // One row, titled with the no-grades-yet text and with four empty fields, shows until
        // loadGrades delivers a response.
        List<ScheduleItem> dummy = new ArrayList<>();
        dummy.add(new ScheduleItem("暂无成绩", "", "", "", ""));
        adapter = new GradeAdapter(activity, dummy);
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                // A pull starts loadGrades only if no pull-triggered load is running, and
                // loadGrades' callbacks clear loading again.
                if (!loading) {
                    loading = true;
                    loadGrades();
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Refresh is enabled only when the first visible position is 0, and this is re-checked on
                // every scroll event.
                if (layoutManager.findFirstVisibleItemPosition() == 0) {
                    refreshLayout.setEnabled(true);
                } else {
                    refreshLayout.setEnabled(false);
                }
            }
        });
        // Sets the spinner's end offset to 24 dp from the top, in pixels; at a density of 3.0 that
        // is 72 px.
        refreshLayout.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        // Starts the first load right after the views and listeners are in place, so the
        // placeholder row is replaced once the response arrives.
        loadGrades();
    }

    @Override
    public final void onDestroyView() {
        // After this, internalFindViewById(id) returns null.
        rootView = null;
        super.onDestroyView();
    }
}
