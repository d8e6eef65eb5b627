/*
 * Click handler for the notice's agree button: sets the notice layout to GONE, which hides it and
 * frees its space in the layout. As a Kotlin one-argument function it ignores the clicked view and
 * returns Unit.
 */
package cc.pridalio.hduin.view.box.rublesson;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import android.view.View;
import android.widget.RelativeLayout;

import cc.pridalio.hduin.ResourceIds;

final class NoticeDismissClick extends Lambda implements Function1 {
    final LessonDetailActivity activity;

    @Override
    public final Object invoke(Object obj) {
        ((RelativeLayout) this.activity.findCachedView(ResourceIds.ViewIds.notice)).setVisibility(View.GONE);
        return Unit.INSTANCE;
    }

    NoticeDismissClick(LessonDetailActivity lessonDetailActivity) {
        super(1);
        this.activity = lessonDetailActivity;
    }
}
