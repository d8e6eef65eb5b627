/*
 * Click handler for the borrow tab: marks tab 0 through selectTab and turns the pager to page 0.
 * As a Kotlin one-argument function it ignores the clicked view and returns Unit.
 */
package cc.pridalio.hduin.view.box.library;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import android.support.v4.view.ViewPager;

import cc.pridalio.hduin.ResourceIds;

final class OnBorrowTabClick extends Lambda implements Function1 {
    final LibraryActivity activity;

    OnBorrowTabClick(LibraryActivity activity) {
        super(1);
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object obj) {
        activity.selectTab(0);
        ((ViewPager) activity.findCachedView(ResourceIds.ViewIds.libraryViewPager)).setCurrentItem(0);
        return Unit.INSTANCE;
    }
}
