/*
 * Dismisses the update dialog when its button is clicked; it keeps no state, so one shared
 * INSTANCE serves every dialog.
 */
package cc.pridalio.hduin.util;

import android.content.DialogInterface;

/** "退下" of the update dialog: closes it. */
public final class CancelUpdateListener implements DialogInterface.OnClickListener {
    public static final CancelUpdateListener INSTANCE = new CancelUpdateListener();

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
