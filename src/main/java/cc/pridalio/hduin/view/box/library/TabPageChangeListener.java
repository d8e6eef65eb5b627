package cc.pridalio.hduin.view.box.library;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import cc.pridalio.hduin.ResourceIds;

public final class TabPageChangeListener implements ViewPager.OnPageChangeListener {
    final LibraryActivity activity;

    TabPageChangeListener(LibraryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int first, float second, int third) {
    }

    /**
     * On a new page, shows that page's title, passes the toolbar to activity.setSupportActionBar again and marks the
     * matching bottom tab. position must be a valid index into titles.
     */
    @Override
    public final void onPageSelected(int position) {
        ((TextView) activity.findCachedView(ResourceIds.ViewIds.libraryToolBarTitle)).setText(activity.titles.get(position));
        activity.setSupportActionBar(((Toolbar) activity.findCachedView(ResourceIds.ViewIds.libraryToolBar)));
        activity.selectTab(position);

    }
}
