/*
 * Builds the Discover pager's pages on demand. FragmentPagerAdapter calls getItem for a position
 * only when it holds no fragment for that position yet, and getCount's fixed four bounds the
 * positions it asks for.
 */
package cc.pridalio.hduin.widget.discover;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/** The four pages of DiscoverMainFragment, in the order of its tabs: xiaoe, listen, look, luntan. */
final class TabPagerAdapter extends FragmentPagerAdapter {
    TabPagerAdapter(FragmentManager manager) {
        super(manager);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new DiscoverXiaoeFragment();
            case 1:
                return new DiscoverListenhduFragment();
            case 2:
                return new DiscoverLookhduFragment();
            // Position 3 gives the luntan page, and so would any other index that is not 0 to 2.
            // getCount keeps the pager from asking past 3.
            default:
                return new DiscoverLuntanFragment();
        }
    }

    @Override
    public int getCount() {
        return 4;
    }
}
