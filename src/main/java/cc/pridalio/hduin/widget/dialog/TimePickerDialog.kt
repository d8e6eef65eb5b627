/*
 * Opens a platform DatePickerDialog on the day parsed from selectedTime, and formats the picked
 * day back into the target view.
 */
package cc.pridalio.hduin.widget.dialog

import android.app.DatePickerDialog
import android.content.Context
import android.widget.TextView
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Picks a day, starting from [selectedTime] ("yyyy年MM月dd日"; today when it is not such a day), and
 * writes the chosen day into a text view in the same form.
 */
class TimePickerDialog(private val context: Context, private val selectedTime: String) {
    private val format = SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA)

    fun show(target: TextView) {
        val day = Calendar.getInstance()
        try {
            // A string that does not parse leaves the Calendar at the current day and time.
            day.time = format.parse(selectedTime)
        } catch (e: ParseException) {
            // today
        }
        // Calendar and DatePickerDialog both count months from 0, so the month passes between them
        // unchanged.
        DatePickerDialog(context, { _, year, month, dayOfMonth ->
            day.set(year, month, dayOfMonth)
            target.text = format.format(day.time)
        }, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH)).show()
    }
}
