/*
 * A Function2 object standing in for a focus-change lambda; only gaining focus acts, and the view
 * passed in goes unused.
 */
package cc.pridalio.hduin.view.box.findback.history.pick

import android.view.View

/** Highlights field 6 of the form when it gains focus. */
internal class ContactFocusListener(private val fragment: PublishLostFragment) : Function2<View, Boolean, Unit> {
    override operator fun invoke(view: View, hasFocus: Boolean) {
        if (hasFocus) {
            fragment.highlightStep(6)
        }
    }
}
