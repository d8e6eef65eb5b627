/*
 * Background step of the avatar download. It writes the decoded bitmap into the activity's cache
 * directory under PersonalActivity's avatar file name, which is the same file
 * PersonalFragment.loadAvatar reads back, and then posts AvatarRefreshAction to the UI thread.
 */
package cc.pridalio.hduin.view.Forum;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import android.graphics.Bitmap;

import cc.pridalio.hduin.util.DateUtil;
import cc.pridalio.hduin.view.drawer.personal.PersonalActivity;

import java.io.File;

import org.jetbrains.anko.AnkoAsyncContext;

final class AvatarSaveAction extends Lambda implements Function1 {
    final Bitmap bitmap;
    final AvatarCallback avatarCallback;

    AvatarSaveAction(AvatarCallback avatarCallback, Bitmap bitmap) {
        super(1);
        this.avatarCallback = avatarCallback;
        this.bitmap = bitmap;
    }

    @Override
    public final Object invoke(Object receiver) {
        // The receiver is the context Anko passes to doAsync blocks. uiThread runs its action only
        // while the AvatarCallback given to doAsync is still reachable.
        final AnkoAsyncContext asyncContext = (AnkoAsyncContext) receiver;
        final File cacheDir = this.avatarCallback.userFetchCallback.fragment.activity.getCacheDir();
        DateUtil.saveBitmap(cacheDir, PersonalActivity.getAvatarFileName(), this.bitmap);
        org.jetbrains.anko.AsyncKt.uiThread(asyncContext, new AvatarRefreshAction(this));
        return Unit.INSTANCE;
    }
}
