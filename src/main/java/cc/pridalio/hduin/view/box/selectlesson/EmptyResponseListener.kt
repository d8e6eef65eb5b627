/*
 * Volley success listener that ignores the reply, for requests whose response isn't needed.
 */
package cc.pridalio.hduin.view.box.selectlesson

import com.android.volley.Response

object EmptyResponseListener : Response.Listener<Any> {
    override fun onResponse(response: Any?) { }
}
