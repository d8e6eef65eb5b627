/*
 * Volley error listener that reports a failure on the fragment's snackbar, then passes the error
 * to ErrorHandler.
 */
package cc.pridalio.hduin.view.box.selectlesson

import android.support.design.widget.Snackbar
import cc.pridalio.hduin.util.ErrorHandler
import com.android.volley.Response
import com.android.volley.VolleyError

class ErrorListener(private val fragment: LessonFragment) : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError?) {
        fragment.showSnackbar("似乎出了点问题...", "确认", Snackbar.LENGTH_LONG)
        try {
            // A null error or an exception thrown by ErrorHandler is caught and printed; the
            // callback finishes the activity.
            ErrorHandler.handle(error!!, fragment.activity) { fragment.activity.finish() }
        } catch (e: Exception) { e.printStackTrace() }
    }
}
