package cc.pridalio.hduin.view.box.selectlesson.callback

/** Sends the checked lessons of a page; the "selected" page withdraws them instead. */
interface LessonSelectCallback : LessonDeselectCallback {
    /** One {select_code} map per lesson. */
    fun selectLessons(data: List<Map<String, String>>)
}
