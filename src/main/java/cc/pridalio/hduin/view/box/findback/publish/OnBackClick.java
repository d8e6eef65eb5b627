/*
 * A one-argument Kotlin function object that finishes the FindBackPublishActivity it holds,
 * whatever argument it is given.
 */
package cc.pridalio.hduin.view.box.findback.publish;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/** Closes the screen when the toolbar's back area is clicked. */
final class OnBackClick extends Lambda implements Function1 {
    final FindBackPublishActivity activity;

    OnBackClick(FindBackPublishActivity activity) {
        // super(1) records the function's arity, matching Function1.
        super(1);
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object view) {
        // The clicked view is ignored; any click on the back area ends the activity.
        activity.finish();
        // Unit.INSTANCE is returned because a Kotlin function returning Unit must still return an
        // object through the Java Function1 interface.
        return Unit.INSTANCE;
    }
}
