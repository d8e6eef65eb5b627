package cc.pridalio.hduin.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import org.json.JSONObject
import java.io.File
import java.io.FileOutputStream
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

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

    /** A UTC time "yyyy-MM-dd HH:mm" as the same time of this device's zone; text of another form comes back as it is. */
    @JvmStatic
    fun utcToLocal(time: String): String {
        val utc = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).apply { timeZone = TimeZone.getTimeZone("UTC") }
        return try {
            SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(utc.parse(time))
        } catch (e: ParseException) {
            time
        }
    }

    /** Writes the bitmap as PNG to the file [name] in [dir], replacing what was there. */
    @JvmStatic
    fun saveBitmap(dir: File, name: String, bitmap: Bitmap) {
        FileOutputStream(File(dir, name)).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    @JvmStatic
    fun saveAvatar(dir: File, name: String, bitmap: Bitmap) = saveBitmap(dir, name, bitmap)

    /** The bitmap kept in the file [name] in [dir], or null when there is none. */
    @JvmStatic
    fun loadBitmap(dir: File, name: String): Bitmap? {
        val file = File(dir, name)
        return if (file.isFile) BitmapFactory.decodeFile(file.path) else null
    }
}
