/*
 * Pager adapter that takes its tab titles and pages as two lists from the caller and pairs them by
 * index. The page count comes from fragments alone.
 */
package cc.pridalio.hduin.view.box.rublesson.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/** The sit-in lesson tabs: titles and pages paired by index. */
public class LessonPagerAdapter extends FragmentPagerAdapter {
    /**
     * Stored as given, not copied, so the caller's lists answer every call.
     */
    private final List<String> titles;
    private final List<Fragment> fragments;

    public LessonPagerAdapter(FragmentManager fm, List<String> titles, List<Fragment> fragments) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles needs at least as many entries as fragments; otherwise this lookup throws
        // IndexOutOfBoundsException.
        return titles.get(position);
    }
}
