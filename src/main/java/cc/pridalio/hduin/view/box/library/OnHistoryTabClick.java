/*
 * Click handler for the history tab: marks tab 2 through selectTab and turns the pager to page 2,
 * the last page. As a Kotlin one-argument function it ignores the clicked view and returns Unit.
 */
package cc.pridalio.hduin.view.box.library;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import android.support.v4.view.ViewPager;

import cc.pridalio.hduin.ResourceIds;

final class OnHistoryTabClick extends Lambda implements Function1 {
    final LibraryActivity activity;

    OnHistoryTabClick(LibraryActivity activity) {
        super(1);
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object obj) {
        activity.selectTab(2);
        ((ViewPager) activity.findCachedView(ResourceIds.ViewIds.libraryViewPager)).setCurrentItem(2);
        return Unit.INSTANCE;
    }
}
