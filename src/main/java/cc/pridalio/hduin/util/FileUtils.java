package cc.pridalio.hduin.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/** Files picked by the user: the path behind a picked Uri, the file and its name. */
public final class FileUtils {
    private FileUtils() {
    }

    /** The last segment of the path ("a/b/c.jpg" gives "c.jpg"). */
    public static String getFileName(String path) {
        return new File(path).getName();
    }

    public static File getFile(String path) {
        return new File(path);
    }

    /**
     * The file path of a picked image: the path of a file Uri, the media store's data column of a
     * content Uri; "" when there is none.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return "";
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath() == null ? "" : uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            String[] column = {MediaStore.Images.Media.DATA};
            try (Cursor cursor = context.getContentResolver().query(uri, column, null, null, null)) {
                if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                    return cursor.getString(0);
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        return "";
    }
}
