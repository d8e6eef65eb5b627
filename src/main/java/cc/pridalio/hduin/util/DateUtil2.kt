package cc.pridalio.hduin.util

import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Date formatting and the conversion of server answers into what the app stores. */
object DateUtil2 {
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
}
