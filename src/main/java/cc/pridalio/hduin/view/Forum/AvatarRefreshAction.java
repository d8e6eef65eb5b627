package cc.pridalio.hduin.view.Forum;

import a.c.a.b_2;
import a.c.b.h;
import a.j;

/**
 * Follow-up step after the avatar file is written. It only reads the fragment's tag and changes no
 * state.
 */
final class AvatarRefreshAction extends h implements b_2 {

    AvatarRefreshAction(AvatarSaveAction saveAction) {
        super(1);
        this.saveAction = saveAction;
    }

    @Override
    public final Object a(Object p1) {
        final String tag = this.saveAction.avatarCallback.userFetchCallback.fragment.tag;
        return j.a;
    }

    final AvatarSaveAction saveAction;
}
