/*
 * Click action for the function tab: it highlights tab 2 and moves the pager to page 2, the last
 * of the three pages.
 */
package cc.pridalio.hduin.view;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import android.support.v4.view.ViewPager;

import cc.pridalio.hduin.ResourceIds.ViewIds;

final class SelectFunctionTabAction extends Lambda implements Function1 {
    final MainActivity mainActivity;

    SelectFunctionTabAction(MainActivity mainActivity) {
        super(1);
        this.mainActivity = mainActivity;
    }

    @Override
    public final Object invoke(final Object it) {
        // Tab index and page index must stay equal, or the bar and the visible page would
        // disagree.
        mainActivity.selectBottomTab(2);
        ((ViewPager) mainActivity.findViewCached(ViewIds.viewPager)).setCurrentItem(2);
        return Unit.INSTANCE;
    }
}
