/*
 * As a Function1 it fits an onClick slot; the picker gets the time field as both starting text and
 * target, and step 4 is highlighted at once, before any choice.
 */
package cc.pridalio.hduin.view.box.findback.history.pick

import cc.pridalio.hduin.widget.dialog.TimePickerDialog
import kotlinx.android.synthetic.main.find_back_publish_layout.*

/** Opens the day picker on the lost time, starting from the day shown. */
internal class TimeClickListener(private val fragment: PublishLostFragment) : Function1<Any?, Unit> {
    override operator fun invoke(it: Any?) {
        TimePickerDialog(fragment.mActivity, fragment.publish_time.text.toString()).show(fragment.publish_time)
        fragment.highlightStep(4)
    }
}
