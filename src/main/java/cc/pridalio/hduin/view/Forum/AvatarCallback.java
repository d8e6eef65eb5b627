/*
 * Handles the downloaded avatar bytes for the personal page. Non-empty data is decoded, shown in
 * the fragment's avatar view, and then passed to AvatarSaveAction on a background thread to be
 * written to the cache directory.
 */
package cc.pridalio.hduin.view.Forum;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cc.pridalio.hduin.ResourceIds;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.GetDataCallback;
import com.mikhaellopez.circularimageview.CircularImageView;

public final class AvatarCallback extends GetDataCallback {
    final UserFetchCallback userFetchCallback;

    AvatarCallback(UserFetchCallback userFetchCallback) {
        super();
        this.userFetchCallback = userFetchCallback;
    }

    @Override
    public final void done(byte[] data, AVException avException) {
        // Null or empty data skips both showing and saving, so the view keeps its current image.
        // The exception argument is never read.
        if (data != null && (data.length == 0 ? 1 : 0) == 0) {
            final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            ((CircularImageView) this.userFetchCallback.fragment.findCachedView(ResourceIds.ViewIds.avatar)).setImageBitmap(bitmap);
            org.jetbrains.anko.AsyncKt.doAsync(this, new AvatarSaveAction(this, bitmap));
        }
    }
}
