package cc.pridalio.hduin.view.box.findback.publish;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/** Closes the screen when the toolbar's back area is clicked. */
final class FindBackPublishActivity$onCreate$1 extends Lambda implements Function1 {
    final FindBackPublishActivity this$0;

    FindBackPublishActivity$onCreate$1(FindBackPublishActivity activity) {
        super(1);
        this$0 = activity;
    }

    @Override
    public final Object invoke(Object view) {
        // The clicked view is ignored; any click on the back area ends the activity.
        this$0.finish();
        return Unit.INSTANCE;
    }
}
