/*
 * Gives the library pager its pages straight from the activity's fragments list. The page count is
 * that list's size, so the list must be filled before the adapter is attached. Every page title is
 * an empty string; the toolbar title comes from the activity's titles list through
 * TabPageChangeListener.
 */
package cc.pridalio.hduin.view.box.library;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public final class TabFragmentAdapter extends FragmentPagerAdapter {
    final LibraryActivity activity;

    TabFragmentAdapter(LibraryActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public final Fragment getItem(int position) {
        return this.activity.fragments.get(position);
    }

    @Override
    public final int getCount() {
        return this.activity.fragments.size();
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        return "";
    }

}
