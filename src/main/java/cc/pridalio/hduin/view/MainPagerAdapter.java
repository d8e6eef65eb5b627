/*
 * Serves the activity's fragment list to the pager: the page count is the list size, and each
 * position returns the fragment at that index, so page positions follow the list order.
 */
package cc.pridalio.hduin.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public final class MainPagerAdapter extends FragmentPagerAdapter {
    final MainActivity mainActivity;

    ArrayList fragments;

    MainPagerAdapter(MainActivity mainActivity, ArrayList<? extends Fragment> fragments, FragmentManager fm) {
        super(fm);

        this.mainActivity = mainActivity;
        this.fragments = fragments;
    }

    @Override
    public final Fragment getItem(int position) {
        return (Fragment) fragments.get(position);
    }

    @Override
    public final int getCount() {
        return fragments.size();
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        // Every page gets an empty title. The activity's own title list is not used here.
        return "";
    }
}
