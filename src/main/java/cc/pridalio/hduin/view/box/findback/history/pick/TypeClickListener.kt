/*
 * A Function1 for an onClick slot; the dialog gets the type field and the fragment's handler, and
 * step 1 is highlighted as it opens, not after a pick.
 */
package cc.pridalio.hduin.view.box.findback.history.pick

import cc.pridalio.hduin.widget.dialog.TypePickerDialog
import kotlinx.android.synthetic.main.find_back_publish_layout.*

/** Opens the type picker; the fragment's handler then shows or hides the card fields. */
internal class TypeClickListener(private val fragment: PublishLostFragment) : Function1<Any?, Unit> {
    override operator fun invoke(it: Any?) {
        TypePickerDialog(fragment.mActivity).show(fragment.publish_type, fragment.handler)
        fragment.highlightStep(1)
    }
}
