/*
 * Closes the update dialog and passes the decision on to the system permission prompt shown over
 * the given activity.
 */
package cc.pridalio.hduin.util;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

import cc.pridalio.hduin.view.MainActivity;

/**
 * "准奏" of the update dialog: asks for the storage permission that the download needs (request
 * code 1); MainActivity starts the update service when it is granted.
 */
public final class ConfirmUpdateListener implements DialogInterface.OnClickListener {
    private final MainActivity activity;
    private final Context context;

    public ConfirmUpdateListener(MainActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The result comes back to MainActivity's permission callback with request code 1, so this
        // code must stay equal to the one it checks.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
    }
}
