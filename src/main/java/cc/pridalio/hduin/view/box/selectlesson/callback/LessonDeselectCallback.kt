/*
 * Withdraws lessons that were selected, given by their select codes.
 */
package cc.pridalio.hduin.view.box.selectlesson.callback

interface LessonDeselectCallback {
    fun deselectLessons(selectCodes: List<String>)
}
