package cc.pridalio.hduin.view.Forum;

import a.c.a.b_2;
import a.c.b.h;
import a.j;

import android.graphics.Bitmap;

import cc.pridalio.hduin.util.DateUtil2;
import cc.pridalio.hduin.view.drawer.personal.PersonalActivity;

import java.io.File;

import org.a.a.a_2;

/**
 * Writes the downloaded avatar to the cache file that loadAvatar reads, then hands
 * AvatarRefreshAction on.
 */
final class AvatarSaveAction extends h implements b_2 {
    final Bitmap bitmap;
    final AvatarCallback avatarCallback;

    AvatarSaveAction(AvatarCallback avatarCallback, Bitmap bitmap) {
        super(1);
        this.avatarCallback = avatarCallback;
        this.bitmap = bitmap;
    }

    @Override
    public final Object a(Object p1) {
        final a_2 asyncContext = (a_2) p1;
        final File cacheDir = this.avatarCallback.userFetchCallback.fragment.activity.getCacheDir();
        final PersonalActivity.Companion companion = PersonalActivity.companion;
        // The same file name as loadAvatar, so a later loadAvatar call picks up this image.
        DateUtil2.saveBitmap(cacheDir, PersonalActivity.getAvatarFileName(), this.bitmap);
        org.a.a.b_2.a(asyncContext, (b_2) (new AvatarRefreshAction(this)));
        // Returns the library's fixed result object.
        return j.a;
    }
}
