/*
 * Opens the type picker bound to the publish_type field and the owner's handler, then records step
 * 1 on the owner.
 */
package cc.pridalio.hduin.view.box.findback.history.pick

import cc.pridalio.hduin.widget.dialog.TypePickerDialog
import kotlinx.android.synthetic.main.fragment_publish_pick.*

/**
 * 显示类型选择框
 */
internal class ShowTypePickerAction(
    private val owner: PublishPickFragment
) : Function1<Any?, Unit> {

    override operator fun invoke(it: Any?) {
        val typePickerDialog = TypePickerDialog(owner.mActivity)
        typePickerDialog.show(owner.publish_type, owner.handler)
        owner.step = 1
    }
}
