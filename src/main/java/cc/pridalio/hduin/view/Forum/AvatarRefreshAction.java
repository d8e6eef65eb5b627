package cc.pridalio.hduin.view.Forum;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Follow-up step after the avatar file is written, on the UI thread. It changes no state.
 */
final class AvatarRefreshAction extends Lambda implements Function1 {

    AvatarRefreshAction(AvatarSaveAction saveAction) {
        super(1);
        this.saveAction = saveAction;
    }

    @Override
    public final Object invoke(Object receiver) {
        return Unit.INSTANCE;
    }

    final AvatarSaveAction saveAction;
}
