/*
 * Parses text with a fresh Locale.CHINA SimpleDateFormat per call, so no formatter is shared
 * between threads; text that does not match throws ParseException.
 */
package cc.pridalio.hduin.util

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Reads dates written in a given pattern. */
object DateFormatter {
    @JvmStatic
    @Throws(ParseException::class)
    fun parse(pattern: String, text: String): Date = SimpleDateFormat(pattern, Locale.CHINA).parse(text)!!
}
