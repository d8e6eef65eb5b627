package cc.pridalio.hduin.view;

import android.support.v4.view.ViewPager;

/**
 * Keeps the bottom tab bar in step with the pager. Only page selection is handled, and scroll
 * events are ignored.
 */
public final class PageChangeListener implements ViewPager.OnPageChangeListener {
    final MainActivity mainActivity;

    PageChangeListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int position) {
        // The page position is used directly as the tab index, which relies on page order matching
        // tabs 0 to 2.
        mainActivity.selectBottomTab(position);
    }
}
