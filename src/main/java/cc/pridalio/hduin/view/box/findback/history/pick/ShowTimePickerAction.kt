package cc.pridalio.hduin.view.box.findback.history.pick

import cc.pridalio.hduin.widget.dialog.TimePickerDialog
import kotlinx.android.synthetic.main.fragment_publish_pick.*

/**
 * 显示时间选择框
 */
internal class ShowTimePickerAction(
    private val owner: PublishPickFragment
) : Function1<Any?, Unit> {

    override operator fun invoke(it: Any?) {
        // The picker starts from owner.selectedTime; opening it sets step 4, between the card id
        // (3) and position (5) focus listeners.
        val timePickerDialog = TimePickerDialog(owner.mActivity, owner.selectedTime)
        timePickerDialog.show(owner.publish_time)
        owner.step = 4
    }
}
