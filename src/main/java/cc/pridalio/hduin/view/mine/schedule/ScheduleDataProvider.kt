/*
 * Keeps the timetable as a JSON string in the Preference store and parses it again on every read,
 * so every query sees the last fetch. fetch makes sure a mark time exists, then requests the
 * term's courses, stores them and tells the widgets, and only after that calls the caller's
 * listener. The companion maps section numbers to clock times.
 */
package cc.pridalio.hduin.view.mine.schedule

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import cc.pridalio.hduin.android.R
import cc.pridalio.hduin.dao.Schedule
import cc.pridalio.hduin.util.ConsumeRequest
import cc.pridalio.hduin.util.DateUtil
import cc.pridalio.hduin.util.HduInHTTP
import cc.pridalio.hduin.util.Preference
import cc.pridalio.hduin.widget.ScheduleWidget
import com.android.volley.Response
import org.json.JSONArray
import org.json.JSONObject
import java.util.Date

/**
 * The student's timetable: fetched from the teaching schedule of the term in the stored mark time, kept in the
 * preference store (key "schedule") so that the Mine page, the week timetable and the home-screen widget show it
 * (the widgets are told when it changes), and picked per week and weekday.
 */
class ScheduleDataProvider(private val context: Context) {
    private val preference: Preference = Preference.get(context)

    /** The store holding the mark time that places today in the term (see DateUtil.getWeekInfo). */
    fun getDate(): Preference = preference

    /** The stored courses of the term, as the last fetch gave them. */
    fun courses(): List<Schedule> {
        val stored = preference["schedule"]
        // An empty store, before any fetch, gives no courses instead of failing to parse.
        if (stored.isEmpty()) return emptyList()
        val array = JSONArray(stored)
        return (0 until array.length()).map { i ->
            val o = array.getJSONObject(i)
            // name, the week range, weekday and the sections are required and throw if missing;
            // teacher, classRoom and distribute fall back to an empty string.
            Schedule(o.getString("name"), o.optString("teacher"), o.optString("classRoom"), o.getInt("startWeek"),
                    o.getInt("endWeek"), o.optString("distribute"), o.getInt("weekday"), o.getInt("startSection"),
                    o.getInt("endSection"))
        }
    }

    /** The courses held in the given week of the term, by weekday and first section. */
    fun coursesOf(week: Int): List<Schedule> =
            courses().filter { it.isHeldIn(week) }.sortedWith(compareBy({ it.weekday }, { it.startSection }))

    /** Today's courses, by first section. */
    fun today(): List<Schedule> {
        // Destructuring goes by WeekInfo's component order, so the first component is taken as the
        // weekday and the second as the week of the term.
        val (dayOfWeek, week) = DateUtil.getWeekInfo(preference)
        return coursesOf(week).filter { it.weekday == dayOfWeek }
    }

    /**
     * Fetches the term's courses and stores them, then hands the answer to [listener]. While no mark time is stored
     * (the start-up sync has not answered yet), today's timeline is fetched and stored first.
     */
    fun fetch(tag: String, listener: Response.Listener<JSONArray>, errorListener: Response.ErrorListener) {
        // A usable mark time has at least five comma fields; an empty store splits to a single
        // field and so always takes the timeline path.
        if (preference["markTime"].split(",").size < 5) {
            ConsumeRequest.getInstance(context).post("/public/timeline/" + DateUtil.formatStringByDate("yyyyMMdd", Date()), tag,
                    Response.Listener<JSONObject> { timeline ->
                        preference.setMarkTime(DateUtil.parseMarkTime(timeline))
                        // Courses are requested only after the new mark time is stored, because
                        // fetchCourses reads its fields. A timeline error goes straight to
                        // errorListener, and no course request is made.
                        fetchCourses(tag, listener, errorListener)
                    }, errorListener)
        } else {
            fetchCourses(tag, listener, errorListener)
        }
    }

    private fun fetchCourses(tag: String, listener: Response.Listener<JSONArray>, errorListener: Response.ErrorListener) {
        // Fields 2 and 3 are the school year and the semester.
        val mark = preference["markTime"].split(",")
        HduInHTTP.getInstance(context).request("/teaching/schedule/" + preference["staffId"] + "?schoolyear=" + mark[2]
                + "&semester=" + mark[3], tag,
                Response.Listener<JSONArray> { courses ->
                    preference.putString("schedule", courses.toString())
                    // the home-screen widgets show the new timetable
                    val widgets = AppWidgetManager.getInstance(context)
                    widgets.notifyAppWidgetViewDataChanged(
                            widgets.getAppWidgetIds(ComponentName(context, ScheduleWidget::class.java)), R.id.listView)
                    // The listener runs after the store is written, so a listener that calls
                    // courses() sees the new timetable.
                    listener.onResponse(courses)
                }, errorListener)
    }

    /**
     * Section n starts at sections[2n-2] and ends at sections[2n-1], so sections 3 to 4 give
     * "10:00" to "11:35". Only sections 1 to 12 have entries.
     */
    companion object {
        /** Start and end of sections 1 to 12 of the school day. */
        private val sections = arrayOf("08:05", "08:50", "08:55", "09:40", "10:00", "10:45", "10:50", "11:35",
                "11:40", "12:25", "13:30", "14:15", "14:20", "15:05", "15:15", "16:00", "16:05", "16:50",
                "18:30", "19:15", "19:20", "20:05", "20:10", "20:55")

        /** "08:05-09:40" for a course of sections 1 to 2. */
        @JvmStatic
        fun timeOf(course: Schedule): String = sections[course.startSection * 2 - 2] + "-" + sections[course.endSection * 2 - 1]

        /**
         * "08:05" gives 8 * 60 + 5 = 485, so times must be in the form "HH:mm".
         */
        private fun minutes(time: String): Int = time.substring(0, 2).toInt() * 60 + time.substring(3).toInt()

        /** The course under way at [minute] of the day (from the start of its first section to the end of its last). */
        @JvmStatic
        fun inProgress(courses: List<Schedule>, minute: Int): Schedule? = courses.firstOrNull {
            // The start is inclusive and the end exclusive: a course of sections 1 to 2 is under
            // way from minute 485 up to 579, but not at 580. The first match in list order wins.
            minute >= minutes(sections[it.startSection * 2 - 2]) && minute < minutes(sections[it.endSection * 2 - 1])
        }

        /** The first course that starts after [minute] of the day. */
        @JvmStatic
        fun next(courses: List<Schedule>, minute: Int): Schedule? = courses.firstOrNull {
            // Strictly after: a course that starts exactly at minute is not next, though
            // inProgress returns it.
            minute < minutes(sections[it.startSection * 2 - 2])
        }
    }
}
