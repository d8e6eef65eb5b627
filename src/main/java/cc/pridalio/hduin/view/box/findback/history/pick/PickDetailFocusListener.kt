/*
 * A Function2 so it can be handed to onFocusChange; it assigns the owner's step field and does
 * nothing else, not even a redraw.
 */
package cc.pridalio.hduin.view.box.findback.history.pick

import android.view.View

/**
 * Sets step to 8 only on gaining focus; losing focus changes nothing.
 */
internal class PickDetailFocusListener(
    private val owner: PublishPickFragment
) : Function2<View, Boolean, Unit> {

    override operator fun invoke(view: View, hasFocus: Boolean) {
        if (hasFocus) {
            owner.step = 8
        }
    }
}
