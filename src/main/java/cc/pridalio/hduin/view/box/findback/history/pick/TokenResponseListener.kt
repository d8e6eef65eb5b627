/*
 * Receives the upload-token response and, when the token is non-empty, posts it as message 2 to
 * the fragment's handler, which then uploads the picked image.
 */
package cc.pridalio.hduin.view.box.findback.history.pick

import com.android.volley.Response

import org.json.JSONException
import org.json.JSONObject

/**
 * token response listener
 */
internal class TokenResponseListener(private val fragment: PublishLostFragment) : Response.Listener<Any> {

    override fun onResponse(response: Any) {
        // The cast assumes a JSONObject. A missing token key throws JSONException, which is
        // handled like an empty token: the dialog is dismissed and a retry is requested.
        val res = response as JSONObject
        try {
            if (res.getString("token").length > 0) {
                val msgTemp = fragment.handler.obtainMessage()
                msgTemp.what = 2
                msgTemp.obj = res.getString("token")
                fragment.handler.sendMessage(msgTemp)
            } else {
                fragment.progressDialog!!.dismiss()
                fragment.showToast("上传token获取失败，请重试")
            }

        } catch (e: JSONException) {
            fragment.progressDialog!!.dismiss()
            fragment.showToast("上传token获取失败，请重试")
            e.printStackTrace()
        }

    }
}
