/*
 * Shows the types as a list dialog; a tap writes the type's name, signals the handler and closes
 * the dialog.
 */
package cc.pridalio.hduin.widget.dialog

import android.app.AlertDialog
import android.content.Context
import android.os.Handler
import android.widget.TextView

/**
 * Picks one of the eight goods types and writes its name into a text view. The handler is told
 * whether the card fields apply: message 1 for "一卡通", 0 for any other type.
 */
class TypePickerDialog(private val context: Context) {
    private val types = arrayOf("一卡通", "书籍资料", "衣物饰品", "交通工具", "随身物品", "电子数码", "卡类物件", "其他物品")

    fun show(target: TextView, handler: Handler) {
        AlertDialog.Builder(context)
                .setTitle("物品类型")
                .setItems(types) { dialog, which ->
                    target.text = types[which]
                    // Only index 0, the first entry, sends 1, and every other pick sends 0, so the
                    // handler can tell the card type apart from the rest.
                    handler.sendEmptyMessage(if (which == 0) 1 else 0)
                    dialog.dismiss()
                }
                .show()
    }
}
