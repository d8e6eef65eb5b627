/*
 * Click action for the middle tab: it highlights tab 1 and moves the pager to page 1, the page the
 * activity opens on.
 */
package cc.pridalio.hduin.view;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import android.support.v4.view.ViewPager;

import cc.pridalio.hduin.ResourceIds.ViewIds;

final class SelectHduInTabAction extends Lambda implements Function1 {
    final MainActivity mainActivity;

    SelectHduInTabAction(MainActivity mainActivity) {
        super(1);
        this.mainActivity = mainActivity;
    }

    @Override
    public final Object invoke(Object it) {
        // The tab is highlighted directly because PageChangeListener only reacts when the selected
        // page actually changes.
        mainActivity.selectBottomTab(1);
        ((ViewPager) mainActivity.findViewCached(ViewIds.viewPager)).setCurrentItem(1);
        return Unit.INSTANCE;
    }
}
