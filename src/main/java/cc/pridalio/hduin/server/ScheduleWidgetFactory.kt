/*
 * Feeds the schedule widget's list through the RemoteViewsFactory calls: onDataSetChanged reloads
 * today's courses from ScheduleDataProvider into courses, and getCount and getViewAt then read
 * that list, building one row layout per course.
 */
package cc.pridalio.hduin.server

import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import cc.pridalio.hduin.android.R
import cc.pridalio.hduin.dao.Schedule
import cc.pridalio.hduin.view.mine.schedule.ScheduleDataProvider

/** The rows of the schedule widget's list: today's courses from the stored timetable. */
class ScheduleWidgetFactory(private val context: Context, intent: Intent) : RemoteViewsService.RemoteViewsFactory {
    private val provider = ScheduleDataProvider(context)
    /**
     * Stays empty until the first onDataSetChanged, so the list shows no rows before it.
     */
    private var courses: List<Schedule> = emptyList()

    override fun onCreate() {}

    override fun onDataSetChanged() {
        courses = provider.today()
    }

    override fun onDestroy() {}

    override fun getCount(): Int = courses.size

    override fun getViewAt(position: Int): RemoteViews = row(context, courses[position])

    override fun getLoadingView(): RemoteViews? = null

    override fun getViewTypeCount(): Int = 1

    /**
     * Ids are just positions and hasStableIds is false, so rows are not matched across reloads.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    override fun hasStableIds(): Boolean = false

    companion object {
        /** A course's row: its name, sections and time, room. */
        fun row(context: Context, course: Schedule): RemoteViews {
            val views = RemoteViews(context.packageName, R.layout.schedule_widget_item)
            views.setTextViewText(R.id.widget_course_name, course.name)
            // For sections 3 to 4 the line is "第3-4节 " followed by what timeOf gives for the
            // course.
            views.setTextViewText(R.id.widget_course_time,
                    "第" + course.startSection + "-" + course.endSection + "节 " + ScheduleDataProvider.timeOf(course))
            views.setTextViewText(R.id.widget_course_place, course.classRoom)
            return views
        }
    }
}
