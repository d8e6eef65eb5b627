/*
 * Binds the curriculum screen's views and startup state onto MineCurriculumFragment, using the
 * AndroidAnnotations notifier to order the work. onCreate fills the date fields, the preference
 * handle and two DAOs before the superclass runs, and registers this object with annotationHelper.
 * onCreateView keeps the superclass view, or inflates mine_curriculum into rootView. onViewCreated
 * then fires onViewChanged, which looks up every widget through internalFindViewById and calls
 * afterViews last, so afterViews sees all views bound. onDestroyView drops rootView, so later
 * lookups give null.
 */
package cc.pridalio.hduin.view.mine.Deprecated;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.pridalio.hduin.android.R;
import cc.pridalio.hduin.util.AppDatabase;
import cc.pridalio.hduin.util.Preference;
import cc.pridalio.hduin.widget.mine.MineScrollView;
import cc.pridalio.hduin.widget.refresh.RefreshLayout;

import java.util.Calendar;
import java.util.Date;

@Deprecated
public final class MineCurriculumFragment_ extends MineCurriculumFragment implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

    /**
     * Root of the inflated layout and the only source of views for internalFindViewById; it is set
     * in onCreateView and cleared in onDestroyView.
     */
    private View rootView;

    private final org.androidannotations.api.view.OnViewChangedNotifier annotationHelper = new org.androidannotations.api.view.OnViewChangedNotifier();

    /**
     * Returns null before onCreateView has run and after onDestroyView() has cleared rootView.
     */
    @Override
    public final View internalFindViewById(final int id) {
        return ((this.rootView == null)?null:this.rootView.findViewById(id));
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // A non-null view from the superclass wins, and mine_curriculum is inflated only when it
        // returns null. attachToRoot is false because the fragment manager attaches the returned
        // view itself.
        this.rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.mine_curriculum, container, false);
        }
        return this.rootView;
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        // Installs annotationHelper as the current notifier and keeps the previous one, so the
        // registration on the next line lands on this fragment's helper.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(this.annotationHelper);
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        final Resources resources_ = this.getContext().getResources();
        this.dayOffset = resources_.getColor(R.color.white);
        // Reads the device clock once, at creation. DAY_OF_WEEK runs from 1 for Sunday to 7 for
        // Saturday, and MONTH starts at 0, so a Wednesday in March gives 4 and 2.
        this.calendar.setTime(new Date());
        this.currentWeekday = this.calendar.get(Calendar.DAY_OF_WEEK);
        this.currentMonth = this.calendar.get(Calendar.MONTH);
        this.currentYear = this.calendar.get(Calendar.YEAR);
        this.preferences = Preference.Companion.getInstance(this.activity);
        // Both DAOs come from the AppDatabase instance obtained for the staffId preference, so the
        // superclass onCreate and later code work against that user's courses and school times.
        this.courseDao = AppDatabase.getInstance(this.activity.getApplicationContext(), Preference.getString(preferences, "staffId")).getMyCourseItemDao();
        this.schoolTimeDao = AppDatabase.getInstance(this.activity.getApplication(), Preference.getString(preferences, "staffId")).getSchoolTimeItemDao();
        // The superclass onCreate runs only after every field above is set. The previous notifier
        // is then put back, so other fragments register with their own helper.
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
        // Each lookup returns null if the id is absent from the layout, and each cast assumes the
        // widget type found in mine_curriculum.
        weekListContainer = (LinearLayout) hasViews.internalFindViewById(R.id.changeClick);
        scrollView = (MineScrollView) hasViews.internalFindViewById(R.id.scrollView);
        toggleIcon = (ImageView) hasViews.internalFindViewById(R.id.classIcon);
        summaryLabel = (TextView) hasViews.internalFindViewById(R.id.block);
        todayPanel = (FrameLayout) hasViews.internalFindViewById(R.id.weekCourse);
        weekLabel = (TextView) hasViews.internalFindViewById(R.id.week_day);
        refreshLayout = (RefreshLayout) hasViews.internalFindViewById(R.id.mine_refresh);
        weekPanel = (FrameLayout) hasViews.internalFindViewById(R.id.todayCourse);
        todayTab = (TextView) hasViews.internalFindViewById(R.id.textLeft);
        summaryLayout = (RelativeLayout) hasViews.internalFindViewById(R.id.classList);
        weekTab = (TextView) hasViews.internalFindViewById(R.id.textRight);
        courseList = (RecyclerView) hasViews.internalFindViewById(R.id.recyclerView);
        courseListContainer = (LinearLayout) hasViews.internalFindViewById(R.id.noCourse);
        preferences = Preference.Companion.getInstance(this.activity);
        // refreshing starts false, and afterViews runs only after every widget and the preference
        // handle are assigned.
        this.refreshing = false;
        afterViews();
    }

    @Override
    public final void onDestroyView() {
        // After this, internalFindViewById(id) returns null instead of views from the torn-down layout.
        rootView = null;
        super.onDestroyView();
    }
}
