/*
 * Holds the state of one lesson page and turns its taps into database reads, writes and page
 * callbacks. Reads go through LessonDao and end in pageCallback.showLessons. Ticks gather in
 * selectedItems until onFabClick sends them through selectCallback, hides the button and reloads
 * the page. The pe page differs throughout: it lists by the chosen category, keeps one tick at a
 * time and never uses the cache.
 */
package cc.pridalio.hduin.view.box.selectlesson

import android.content.Context
import android.database.sqlite.SQLiteConstraintException
import android.support.v4.app.FragmentActivity
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import cc.pridalio.hduin.android.R
import cc.pridalio.hduin.dao.SelectLessonItem
import cc.pridalio.hduin.view.box.selectlesson.callback.LessonPageCallback
import cc.pridalio.hduin.view.box.selectlesson.callback.LessonSelectCallback
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.textColor

/**
 * The lessons of one page of SelectLessonActivity ([lesson]: collection, pe, public or selected):
 * which stored lessons it lists (the pe category, the search keyword), the lessons checked in it,
 * stars, and the floating button that sends the checked lessons.
 */
class LessonHandler(val context: FragmentActivity, val lesson: String,
                    private val pageCallback: LessonPageCallback,
                    private val selectCallback: LessonSelectCallback) {

    /**
     * The student id from the "Preference" preferences picks the database, and a missing or null
     * id becomes an empty string.
     */
    val staffId: String = context.getSharedPreferences("Preference", Context.MODE_PRIVATE).getString("staffId", "") ?: ""
    val lessonDao = LessonDao(context, staffId)

    /** The pe category shown (set after the tap on it). */
    var selectedName = ""
    var selectedLayout: LinearLayout? = null
    /** The one checked box on the pe page, where only one lesson is sent. */
    var checkedBox: CheckBox? = null
    /**
     * Checked lessons are matched by select code, not by object identity.
     */
    val selectedItems: MutableList<SelectLessonItem> = mutableListOf()

    /** The filter applied: the pe category, or the keyword searched for. */
    var currentType: String? = null
    var searching = false
    var keyword: String? = null
    /** While set, filtering reuses the lessons read for the search instead of reading them again. */
    var useCache = false
    private var cache: List<SelectLessonItem> = emptyList()

    /** The stored category this page lists. */
    val category: String
        get() = when (lesson) {
            "pe" -> selectedName
            "public" -> "公选课"
            else -> lesson
        }

    fun selectedLessons(): List<SelectLessonItem> = lessonDao.getLessons(category, false)

    fun load() = filter(null)

    /**
     * Shows the page's stored lessons: on pe those of the category [text], elsewhere those whose name
     * or teacher holds the keyword [text]. Null keeps the filter applied before.
     */
    fun filter(text: String?) {
        if (text != null) currentType = text
        val type = currentType
        if (lesson == "pe") {
            // The pe page queries the store on every call, using the given or last type, or else
            // category.
            pageCallback.showLessons(lessonDao.getLessons(type ?: category, false))
            return
        }
        // Outside a search the store is read on every call and useCache stays false. During a
        // search the first read is kept, and later keystrokes filter it in memory until saveLesson
        // resets useCache.
        if (!useCache) {
            cache = selectedLessons()
            useCache = searching
        }
        // Matching is case-sensitive: type "calc" keeps a lesson named "calculus" but not
        // "Calculus". A null or empty type shows the whole cache.
        pageCallback.showLessons(if (type.isNullOrEmpty()) cache else cache.filter {
            it.name.contains(type) || it.teacher.contains(type)
        })
    }

    /** Puts a pe category button back to the look of the ones not chosen. */
    fun unselect(layout: LinearLayout?) {
        if (layout == null) return
        (layout.getChildAt(0) as ImageView).backgroundDrawable = context.resources.getDrawable(R.drawable.pe_icon)
        (layout.getChildAt(1) as TextView).textColor = context.resources.getColor(R.color.pe_text_gray)
    }

    /**
     * Stores a lesson: [replace] (the store held lessons) overwrites a row with the same select code;
     * otherwise it is inserted, and overwrites only a row that another page's load stored meanwhile.
     */
    fun saveLesson(item: SelectLessonItem, replace: Boolean) {
        // Any write makes a cached search result stale, so the next filter reads the store again.
        useCache = false
        if (!replace) {
            try {
                // A successful insert ends the call. A SQLiteConstraintException is swallowed, and
                // the same item is written again below with insertOrReplace.
                lessonDao.dao.insert(item)
                return
            } catch (e: SQLiteConstraintException) { }
        }
        lessonDao.dao.insertOrReplace(item)
    }

    fun isChecked(item: SelectLessonItem) = selectedItems.any { it.selectCode == item.selectCode }

    /** A box was ticked or cleared; on pe a new tick clears the one before. */
    fun check(box: CheckBox, item: SelectLessonItem) {
        if (box.isChecked) {
            if (lesson == "pe") {
                // Unticking the old box from code does not fire its click listener, so check is
                // not entered again for it; the list is emptied here instead.
                checkedBox?.isChecked = false
                selectedItems.clear()
                checkedBox = box
            }
            selectedItems.add(item)
        } else {
            selectedItems.removeAll { it.selectCode == item.selectCode }
            if (checkedBox == box) checkedBox = null
        }
    }

    /** Stars or unstars a lesson, here and on the server; the collection page drops an unstarred one. */
    fun star(item: SelectLessonItem) {
        // Null counts as not starred: null or false becomes true, and true becomes false.
        item.collected = item.collected != true
        lessonDao.update(item)
        if (item.collected) {
            pageCallback.submitStars(mapOf("select_code" to item.selectCode))
        } else {
            pageCallback.deleteStar(item.selectCode)
        }
        if (lesson == "collection") load()
    }

    /**
     * Sends [lessons], or the checked ones when null: the selected page withdraws them, the others
     * select them. The checks are cleared.
     */
    fun onFabClick(view: View?, lessons: List<SelectLessonItem>?) {
        val items = lessons ?: selectedItems.toList()
        // With nothing to send, a short toast asks the user to tick lessons first, and the ticks
        // and button stay as they are.
        if (items.isEmpty()) {
            Toast.makeText(context, "请先勾选课程", Toast.LENGTH_SHORT).show()
            return
        }
        if (lesson == "selected") {
            // The two calls take different shapes: deselect takes bare select codes, and select
            // takes maps keyed "select_code".
            selectCallback.deselectLessons(items.map { it.selectCode })
        } else {
            selectCallback.selectLessons(items.map { mapOf("select_code" to it.selectCode) })
        }
        selectedItems.clear()
        // The boxes are not unticked here; they show the now empty selectedItems only when rows
        // are bound again.
        checkedBox = null
        pageCallback.hideFab()
        pageCallback.reloadLessons()
    }
}
