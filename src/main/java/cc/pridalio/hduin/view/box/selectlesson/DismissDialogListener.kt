/*
 * Shared dialog button listener that does nothing except close the dialog it belongs to.
 */
package cc.pridalio.hduin.view.box.selectlesson

import android.content.DialogInterface

object DismissDialogListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) { dialog.dismiss() }
}
