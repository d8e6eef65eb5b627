/*
 * Feeds the publish screen's pager straight from the activity's fragments and titles lists. The
 * lists are read on every call rather than copied, so the pager always sees the activity's current
 * lists.
 */
package cc.pridalio.hduin.view.box.findback.publish;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * The page count comes from fragments while titles come from a parallel list, so titles must have
 * at least as many entries or getPageTitle throws.
 */
public final class PublishPagerAdapter extends FragmentPagerAdapter {
    final FindBackPublishActivity activity;

    PublishPagerAdapter(FindBackPublishActivity activity, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.activity = activity;
    }

    @Override
    public final Fragment getItem(int position) {
        // The pager asks only for positions 0 through getCount() - 1, so this index is always
        // within fragments.
        return activity.fragments.get(position);
    }

    @Override
    public final int getCount() {
        return activity.fragments.size();
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        return activity.titles.get(position);
    }
}
