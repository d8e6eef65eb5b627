/*
 * Builds the tabbed mine screen. The mine layout is inflated into rootView, and once the view
 * exists, onViewChanged binds the tab bar and pager and fills the pager with child fragments. The
 * curriculum and school card pages are always present. The running, exam schedule and transcript
 * pages are added only when their boolean preferences are true, and each page gets a title from
 * string resources. The tab bar is then linked to the pager, so its tabs follow the page list.
 */
package cc.pridalio.hduin.view.mine.Deprecated;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.pridalio.hduin.android.R;
import cc.pridalio.hduin.util.Preference;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public final class MineFragment_ extends MineFragment implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

    private View rootView;

    private final org.androidannotations.api.view.OnViewChangedNotifier annotationHelper = new org.androidannotations.api.view.OnViewChangedNotifier();

    @Override
    public final View internalFindViewById(final int id) {
        // Returns null before onCreateView has run and after onDestroyView() has cleared rootView.
        return ((this.rootView == null)?null:this.rootView.findViewById(id));
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The superclass view is used when it is non-null; otherwise mine is inflated without
        // attaching it to the container.
        this.rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.mine, container, false);
        }
        return this.rootView;
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        // annotationHelper is the current notifier only around registration and super.onCreate,
        // and the previous notifier is restored afterwards.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(this.annotationHelper);
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calls onViewChanged on this fragment, as registered in onCreate, now that rootView can
        // answer lookups.
        annotationHelper.notifyViewChanged(this);
    }

    @Override
    public final void onViewChanged(final org.androidannotations.api.view.HasViews hasViews) {
        tabLayout = (TabLayout) hasViews.internalFindViewById(R.id.mineTabLayout);
        viewPager = (ViewPager) hasViews.internalFindViewById(R.id.mineViewpager);
        prefs = Preference.Companion.getInstance(activity);
        // fragments_ and titles_ grow in step, so index i in one matches index i in the other.
        // With every flag false the pages are curriculum and school card. With all three flags
        // true they are curriculum, running, exam schedule, school card and transcript.
        List<Fragment> fragments_ = new ArrayList<>();
        List<String> titles_ = new ArrayList<>();
        fragments_.add(new MineCurriculumFragment_());
        titles_.add(this.getResources().getString(R.string.mine_curriculum));
        // A missing key reads as false, so these pages stay hidden until the flag is stored as
        // true.
        if (prefs.getBoolean("ShouldShowRunning", false)) {
            fragments_.add(new MineSunshineRunningFragment_());
            titles_.add(this.getResources().getString(R.string.mine_sun_running));
        }
        if (prefs.getBoolean("ShouldShowExamSchedule", false)) {
            fragments_.add(new MineExamFragment());
            titles_.add(this.getResources().getString(R.string.mine_exam));
        }
        fragments_.add(new MineCardFragment_());
        titles_.add(this.getResources().getString(R.string.mine_school_card));
        if (prefs.getBoolean("ShouldShowExamResult", false)) {
            fragments_.add(new MineGradeFragment_());
            titles_.add(this.getResources().getString(R.string.mine_transcript));
        }
        // The child fragment manager is used because the pages live inside this fragment. getItem
        // hands back the instances built above instead of creating new ones.
        viewPager.setAdapter(new FragmentPagerAdapter(this.getChildFragmentManager()) {

            @Override
            public final Fragment getItem(int i) {
                return fragments_.get(i);
            }

            @Override
            public final int getCount() {
                return fragments_.size();
            }

            @Override
            public final CharSequence getPageTitle(int position) {
                return titles_.get(position);
            }
        });
        // Creates one tab per page, labelled by getPageTitle, and keeps tab and page selection in
        // sync.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public final void onDestroyView() {
        // After this, internalFindViewById(id) returns null.
        rootView = null;
        super.onDestroyView();
    }
}
