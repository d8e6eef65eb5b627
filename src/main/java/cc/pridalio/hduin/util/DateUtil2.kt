package cc.pridalio.hduin.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import org.json.JSONObject
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Date formatting and the conversion of server answers into what the app stores. */
object DateUtil2 {
    @JvmStatic
    fun formatStringByDate(pattern: String, date: Date): String = SimpleDateFormat(pattern, Locale.CHINA).format(date)

    @JvmStatic
    fun format(pattern: String, date: Date): String = formatStringByDate(pattern, date)

    /**
     * The timeline answer for a date as the mark time "week,weekday,schoolYear,semester,termStart":
     * the term week and weekday on that date, the school year and semester it belongs to, and the
     * first day (yyyyMMdd) of that term.
     */
    @JvmStatic
    fun parseMarkTime(timeline: JSONObject): String = listOf(timeline.getInt("week"), timeline.getInt("weekday"),
            timeline.getString("schoolYear"), timeline.getInt("semester"), timeline.getString("termStart")).joinToString(",")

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
