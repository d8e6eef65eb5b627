/*
 * Completion callback for the background save of the installation record: a non-null exception is
 * printed, and a successful save does nothing further.
 */
package cc.pridalio.hduin.view;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.SaveCallback;

public final class InstallationSaveCallback extends SaveCallback {
    final MainActivity mainActivity;

    InstallationSaveCallback(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public final void done(AVException e) {
        // A null exception means the save succeeded, so nothing is done in that case.
        if (e != null) {
            e.printStackTrace();
        }

    }
}
