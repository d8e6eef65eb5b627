/*
 * Keeps today's course list and fills a card with one row per course plus a status line. update
 * pulls the list from the provider and redraws, and bind attaches the view and redraws. Both go
 * through show, which does nothing until a view is bound, so update may safely run before bind.
 * show ends with Running.refresh, which recomputes the current course from the clock and marks
 * that course's row as selected.
 */
package cc.pridalio.hduin.widget.mine

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import cc.pridalio.hduin.android.R
import cc.pridalio.hduin.dao.Schedule
import cc.pridalio.hduin.view.mine.schedule.ScheduleDataProvider
import java.util.Calendar

/**
 * The Mine page's card of today's courses, from the stored timetable. [running] marks the course under way (or
 * names the next one); it is refreshed whenever the card is shown and when the app comes back to the page.
 */
class TodaySchedule(private val provider: ScheduleDataProvider) {
    var courses: List<Schedule> = emptyList()
        private set
    private var itemView: View? = null
    val running = Running()

    /** Takes today's courses from the stored timetable and shows them. */
    fun update() {
        courses = provider.today()
        show()
    }

    fun bind(view: View) {
        itemView = view
        show()
    }

    private fun show() {
        val view = itemView ?: return
        val list = view.findViewById<LinearLayout>(R.id.mine_today_courses)
        // Rows are rebuilt from scratch each time, so repeated update or bind calls never
        // duplicate rows.
        list.removeAllViews()
        for (course in courses) {
            val row = LayoutInflater.from(view.context).inflate(R.layout.mine_item_course, list, false)
            row.findViewById<TextView>(R.id.mine_course_section).text =
                    "第" + course.startSection + "-" + course.endSection + "节\n" + ScheduleDataProvider.timeOf(course)
            row.findViewById<TextView>(R.id.mine_course_name).text = course.name
            row.findViewById<TextView>(R.id.mine_course_place).text = course.classRoom + "  " + course.teacher
            // The tag holds the Schedule itself, so refresh can find the running course's row by
            // identity.
            row.tag = course
            list.addView(row)
        }
        running.refresh()
    }

    /** The course under way now, shown in the card's status line and highlighted in its list. */
    inner class Running {
        var course: Schedule? = null
            private set

        fun refresh() {
            val now = Calendar.getInstance()
            // Minutes since midnight: 14:30 gives 14 * 60 + 30 = 870. This value goes to the
            // provider's inProgress and next lookups.
            val minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE)
            course = ScheduleDataProvider.inProgress(courses, minute)
            // course is recomputed even when no view is bound; only the status text and the
            // highlight need a view.
            val view = itemView ?: return
            val next = ScheduleDataProvider.next(courses, minute)
            val current = course
            // Order matters. An empty day wins over everything and a running course over the next
            // one. The last branch means there are courses but none is running or still to come.
            view.findViewById<TextView>(R.id.mine_schedule_running).text = when {
                courses.isEmpty() -> "今天没有课"
                current != null -> "正在上课：" + current.name + "  " + current.classRoom
                next != null -> "下一节：" + next.name + "  " + ScheduleDataProvider.timeOf(next) + "  " + next.classRoom
                else -> "今天的课已经上完了"
            }
            val list = view.findViewById<LinearLayout>(R.id.mine_today_courses)
            for (i in 0 until list.childCount) {
                val row = list.getChildAt(i)
                // Identity, not equality: only the row holding the very object that inProgress
                // returned is selected. When nothing is running, current is null and every row is
                // cleared.
                row.isSelected = row.tag === current
            }
        }
    }
}
