/*
 * A single shared, stateless listener that just dismisses its dialog; the exit dialog uses it as
 * its negative button.
 */
package cc.pridalio.hduin.view.Forum;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {

    static {
        instance = new CancelClickListener();
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    public static final CancelClickListener instance;
}
