/*
 * Volley success callback for the token request; only a non-empty "token" goes on to the handler,
 * and any other answer ends the publish.
 */
package cc.pridalio.hduin.view.box.findback.history.pick

import com.android.volley.Response
import org.json.JSONException
import org.json.JSONObject

/** The upload token arrived: the fragment's handler uploads the photo with it (message 2). */
internal class UploadTokenListener(private val owner: PublishPickFragment) : Response.Listener<Any> {
    override fun onResponse(response: Any) {
        try {
            // A missing key throws JSONException, which is caught and handled like an empty token.
            val token = (response as JSONObject).getString("token")
            if (token.isNotEmpty()) {
                owner.handler.sendMessage(owner.handler.obtainMessage(2, token))
                // Returns before the dismiss below, so the dialog stays up through the photo
                // upload.
                return
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        owner.progressDialog!!.dismiss()
        owner.showToast("上传token获取失败，请重试")
    }
}
