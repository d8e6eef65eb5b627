/*
 * Lets LessonHandler drive the page's list, floating button, dialogs and server star requests.
 */
package cc.pridalio.hduin.view.box.selectlesson.callback

import android.content.DialogInterface
import cc.pridalio.hduin.dao.SelectLessonItem

/** What LessonHandler asks of the page it works for. */
interface LessonPageCallback {
    /**
     * Called after sending, once the checked lessons are cleared.
     */
    fun hideFab()

    fun reloadLessons()

    fun showDialog(title: String, message: String, PositiveButton: String, listener: DialogInterface.OnClickListener)

    fun showLessons(data: List<SelectLessonItem>)

    /** Stars a lesson on the server: {select_code}. */
    fun submitStars(map: Map<String, String>)

    /**
     * Unstars a lesson on the server by its select code.
     */
    fun deleteStar(selectCode: String)
}
