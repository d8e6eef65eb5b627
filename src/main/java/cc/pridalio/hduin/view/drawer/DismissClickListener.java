/*
 * Stateless dialog button handler that only dismisses its dialog. The shared INSTANCE serves as
 * the update dialog's negative button.
 */
package cc.pridalio.hduin.view.drawer;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    public static final DismissClickListener INSTANCE = new DismissClickListener();

    DismissClickListener() {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
