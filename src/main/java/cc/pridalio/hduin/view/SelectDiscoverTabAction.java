/*
 * Click action for the discover tab: it highlights tab 0 and moves the pager to page 0.
 */
package cc.pridalio.hduin.view;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import android.support.v4.view.ViewPager;

import cc.pridalio.hduin.ResourceIds.ViewIds;

final class SelectDiscoverTabAction extends Lambda implements Function1 {
    final MainActivity mainActivity;

    SelectDiscoverTabAction(MainActivity mainActivity) {
        super(1);
        this.mainActivity = mainActivity;
    }

    @Override
    public final Object invoke(Object it) {
        // The tab is highlighted before the page change. When the page changes, PageChangeListener
        // selects the same tab again.
        mainActivity.selectBottomTab(0);
        ((ViewPager) mainActivity.findViewCached(ViewIds.viewPager)).setCurrentItem(0);
        return Unit.INSTANCE;
    }
}
