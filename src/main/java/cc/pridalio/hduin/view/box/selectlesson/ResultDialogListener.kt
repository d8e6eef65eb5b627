/*
 * Volley listener for a selection reply. It casts the reply to a JSONArray, shows the end
 * snackbar, and opens a result dialog built by buildResultText whose two buttons both dismiss it.
 */
package cc.pridalio.hduin.view.box.selectlesson

import android.support.design.widget.Snackbar
import com.android.volley.Response
import org.json.JSONArray

class ResultDialogListener(
    private val fragment: LessonFragment
) : Response.Listener<Any> {
    override fun onResponse(response: Any?) {
        fragment.showSnackbar("操作结束", "确认", Snackbar.LENGTH_LONG)
        fragment.showDialog("选课结果", fragment.buildResultText(
            response as JSONArray).toString(),
            "朕知道了",
            DismissDialogListener
        )
    }
}
