package cc.pridalio.hduin.util

import cc.pridalio.hduin.model.running.WeekInfo
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** The term week and weekday of today, from the term start in the mark time that the timeline gave (see DateUtil2.parseMarkTime). */
object DateUtil {
    private val weekNames = arrayOf("一", "二", "三", "四", "五", "六", "日")

    /** Today's weekday and week of the term; week 0 while no timeline has been stored. */
    @JvmStatic
    fun getWeekInfo(preference: Preference): WeekInfo {
        val today = Calendar.getInstance()
        val dayOfWeek = dayOfWeek(today)
        val mark = preference["markTime"].split(",")
        if (mark.size < 5) return WeekInfo(dayOfWeek, 0)
        val termStart = Calendar.getInstance()
        termStart.time = SimpleDateFormat("yyyyMMdd", Locale.CHINA).parse(mark[4])!!
        return WeekInfo(dayOfWeek, weeksBetween(termStart, today) + 1)
    }

    /** Whole weeks from the Monday of the first day's week to the Monday of the second's. */
    private fun weeksBetween(from: Calendar, to: Calendar): Int {
        val dayMillis = 24L * 60 * 60 * 1000
        val fromMonday = Math.floorDiv(from.timeInMillis + from.get(Calendar.ZONE_OFFSET), dayMillis) - (dayOfWeek(from) - 1)
        val toMonday = Math.floorDiv(to.timeInMillis + to.get(Calendar.ZONE_OFFSET), dayMillis) - (dayOfWeek(to) - 1)
        return Math.floorDiv(toMonday - fromMonday, 7L).toInt()
    }

    /** 1 for Monday to 7 for Sunday. */
    private fun dayOfWeek(calendar: Calendar): Int = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1

    /** "一" for 1 (Monday) to "日" for 7 (Sunday). */
    @JvmStatic
    fun getWeekName(dayOfWeek: Int): String = weekNames[dayOfWeek - 1]

    @JvmStatic
    fun getDayOfWeekName(dayOfWeek: Int): String = getWeekName(dayOfWeek)
}
