/*
 * Works out the term week and weekday from the mark time stored in Preference, formats and parses
 * dates, stores bitmaps as files, and turns JSON server answers into MyCourseItem, SchoolTimeItem,
 * ScheduleItem and Run rows. getWeekInfo splits the mark time that parseMarkTime built, takes its
 * fifth part as the term's first day and counts weeks with weeksBetween; weekOf counts days with
 * day instead. merge folds two rows of one course into one. Each formatter is made new per call
 * with Locale.CHINA.
 */
package cc.pridalio.hduin.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.nfc.FormatException
import cc.pridalio.hduin.dao.MyCourseItem
import cc.pridalio.hduin.dao.Run
import cc.pridalio.hduin.dao.SchoolTimeItem
import cc.pridalio.hduin.model.running.ScheduleItem
import cc.pridalio.hduin.model.running.WeekInfo
import java.io.File
import java.io.FileOutputStream
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import org.json.JSONException
import org.json.JSONObject

/**
 * The term week and weekday of today, from the term start in the mark time that the timeline gave (see parseMarkTime);
 * date formatting and the conversion of server answers into what the app stores.
 */
object DateUtil {
    /**
     * Any weekday outside 1 to 7 makes getWeekName throw ArrayIndexOutOfBoundsException.
     */
    private val weekNames = arrayOf("一", "二", "三", "四", "五", "六", "日")

    /** Today's weekday and week of the term; week 0 while no timeline has been stored. */
    @JvmStatic
    fun getWeekInfo(preference: Preference): WeekInfo {
        val today = Calendar.getInstance()
        // Calendar counts Sunday as 1 to Saturday as 7; (d + 5) % 7 + 1 turns Monday 2 into 1,
        // Saturday 7 into 6 and Sunday 1 into 7.
        val dayOfWeek = dayOfWeek(today)
        // markTime is "week,weekday,schoolYear,semester,termStart" as parseMarkTime wrote it; with
        // fewer than five parts the week is 0.
        val mark = preference["markTime"].split(",")
        if (mark.size < 5) return WeekInfo(dayOfWeek, 0)
        val termStart = Calendar.getInstance()
        // The term start must be yyyyMMdd; other text throws ParseException out of getWeekInfo.
        termStart.time = SimpleDateFormat("yyyyMMdd", Locale.CHINA).parse(mark[4])!!
        // Adding 1 makes the week the term starts in week 1: a term starting on a Wednesday gives
        // week 1 through that Sunday and week 2 from the next Monday.
        return WeekInfo(dayOfWeek, weeksBetween(termStart, today) + 1)
    }

    /** Whole weeks from the Monday of the first day's week to the Monday of the second's. */
    private fun weeksBetween(from: Calendar, to: Calendar): Int {
        val dayMillis = 24L * 60 * 60 * 1000
        // The zone offset moves the instant to local time before dividing into days, and
        // subtracting dayOfWeek - 1 steps back to that week's Monday; floorDiv keeps days before
        // 1970 on the right side.
        val fromMonday = Math.floorDiv(from.timeInMillis + from.get(Calendar.ZONE_OFFSET), dayMillis) - (dayOfWeek(from) - 1)
        val toMonday = Math.floorDiv(to.timeInMillis + to.get(Calendar.ZONE_OFFSET), dayMillis) - (dayOfWeek(to) - 1)
        // Both values are Mondays, so the difference is a multiple of 7; floorDiv gives a negative
        // count for a date before the term's week.
        return Math.floorDiv(toMonday - fromMonday, 7L).toInt()
    }

    /** 1 for Monday to 7 for Sunday. */
    private fun dayOfWeek(calendar: Calendar): Int = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1

    /** "一" for 1 (Monday) to "日" for 7 (Sunday). */
    @JvmStatic
    fun getWeekName(dayOfWeek: Int): String = weekNames[dayOfWeek - 1]

    @JvmStatic
    fun getDayOfWeekName(dayOfWeek: Int): String = getWeekName(dayOfWeek)

    /**
     * A new formatter per call; a bad pattern throws IllegalArgumentException, which format turns
     * into FormatException.
     */
    @JvmStatic
    fun formatStringByDate(pattern: String, date: Date): String = SimpleDateFormat(pattern, Locale.CHINA).format(date)

    /**
     * The timeline answer for a date as the mark time "week,weekday,schoolYear,semester,termStart":
     * the term week and weekday on that date, the school year and semester it belongs to, and the
     * first day (yyyyMMdd) of that term.
     */
    @JvmStatic
    fun parseMarkTime(timeline: JSONObject): String = listOf(timeline.getInt("week"), timeline.getInt("weekday"),
            timeline.getString("schoolYear"), timeline.getInt("semester"), timeline.getString("termStart")).joinToString(",")

    /** A UTC time "yyyy-MM-dd HH:mm" as the same time of this device's zone; text of another form comes back as it is. */
    @JvmStatic
    fun utcToLocal(time: String): String {
        val utc = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).apply { timeZone = TimeZone.getTimeZone("UTC") }
        return try {
            // Parsed as UTC and printed in the device's default zone: 08:00 becomes 16:00 on a
            // device at UTC+8, moving to the next day when the hour passes midnight.
            SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(utc.parse(time))
        } catch (e: ParseException) {
            time
        }
    }

    /** Writes the bitmap as PNG to the file [name] in [dir], replacing what was there. */
    @JvmStatic
    fun saveBitmap(dir: File, name: String, bitmap: Bitmap) {
        // use closes the stream even when compress throws; PNG is lossless, so the quality 100 has
        // no effect.
        FileOutputStream(File(dir, name)).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    @JvmStatic
    fun saveAvatar(dir: File, name: String, bitmap: Bitmap) = saveBitmap(dir, name, bitmap)

    /** The bitmap kept in the file [name] in [dir], or null when there is none. */
    @JvmStatic
    fun loadBitmap(dir: File, name: String): Bitmap? {
        val file = File(dir, name)
        // A missing file gives null without trying to decode; a file that is not an image also
        // gives null from BitmapFactory.
        return if (file.isFile) BitmapFactory.decodeFile(file.path) else null
    }

    /** Like [formatStringByDate]; a pattern SimpleDateFormat rejects gives a FormatException. */
    @JvmStatic
    @Throws(FormatException::class)
    fun format(pattern: String, date: Date): String = try {
        formatStringByDate(pattern, date)
    } catch (e: IllegalArgumentException) {
        // Only the message is kept; the IllegalArgumentException is not attached as the cause.
        throw FormatException(e.message)
    }

    @JvmStatic
    @Throws(ParseException::class)
    fun parse(pattern: String, text: String): Date = SimpleDateFormat(pattern, Locale.CHINA).parse(text)

    /** What a timeline answer stores: the mark time (see [parseMarkTime]). */
    @JvmStatic
    fun toPreferenceData(timeline: JSONObject): Map<String, String> = mapOf("markTime" to parseMarkTime(timeline))

    /**
     * The week of term (1 = the week the term begins in) that [date] lies in, counted from the term's first day
     * [termStart]. A stored mark time without a term start gives its stored week.
     */
    @JvmStatic
    fun weekOf(date: Calendar, termStart: Calendar, preference: Preference): String {
        // The early return covers only one to four parts with a non-empty first part; a full
        // five-part mark time falls through to the day count.
        val mark = preference["markTime"].split(",")
        if (mark.size in 1..4 && mark[0].isNotEmpty()) return mark[0]
        // Counts seven-day blocks from the term's first day itself, not from its Monday: 10 days
        // after the start gives floorDiv(10, 7) + 1 = 2, and the day before gives floorDiv(-1, 7)
        // + 1 = 0.
        return (Math.floorDiv(day(date) - day(termStart), 7L) + 1).toString()
    }

    /** Days since 1970-01-01 of the calendar's local date. */
    private fun day(c: Calendar): Long =
            Math.floorDiv(c.timeInMillis + c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET), 86_400_000L)

    /** Two rows of one course on one day as one: the first row, spanning the weeks and sections of both. */
    @JvmStatic
    fun merge(first: MyCourseItem, second: MyCourseItem): MyCourseItem = MyCourseItem(first.semester, first.name,
            first.teacher, first.classRoom, minOf(first.startWeek, second.startWeek), maxOf(first.endWeek, second.endWeek),
            first.distribute, first.weekday, minOf(first.startSection, second.startSection),
            maxOf(first.endSection, second.endSection))

    /** A course of the teaching schedule answer. */
    @JvmStatic
    @Throws(JSONException::class)
    fun toCourseItem(course: JSONObject): MyCourseItem = MyCourseItem(course.getInt("semester"), course.getString("name"),
            course.getString("teacher"), course.getString("classRoom"), course.getInt("startWeek"), course.getInt("endWeek"),
            course.getString("distribute"), course.getInt("weekday"), course.getInt("startSection"), course.getInt("endSection"))

    /** A section of the school-time answer: {section, start, end}. */
    @JvmStatic
    fun toSchoolTimeItem(section: JSONObject): SchoolTimeItem =
            SchoolTimeItem(section.optInt("section"), section.optString("start"), section.optString("end"))

    /** An exam of the exam schedule answer: {course, time, place, seat, type}. */
    @JvmStatic
    @Throws(JSONException::class)
    fun parseExamItem(exam: JSONObject): ScheduleItem = ScheduleItem(exam.getString("course"), exam.getString("place"),
            exam.getString("seat"), exam.getString("time"), exam.optString("type"))

    /** A grade of the current grades answer: {course, credit, score, schoolYear, semester, type}. */
    @JvmStatic
    @Throws(JSONException::class)
    fun parseGrade(grade: JSONObject): ScheduleItem = ScheduleItem(grade.getString("course"), grade.getString("credit"),
            grade.getString("score"), grade.optString("schoolYear") + "-" + grade.optString("semester"), grade.optString("type"))

    /** A run of the achievements answer: {date, isValid, mileage, speed, domain}. */
    @JvmStatic
    @Throws(JSONException::class)
    fun parseRun(run: JSONObject): Run = Run(run.getString("date"), run.getBoolean("isValid"), run.getInt("mileage"),
            run.getDouble("speed"), run.optString("domain"))
}
