/*
 * Reads the upload reply as a JSON object and forwards a non-empty url to the owner's handler. An
 * empty url or bad JSON closes the progress dialog and shows a failure toast.
 */
package cc.pridalio.hduin.view.box.findback.history.pick

import android.os.Message
import com.android.volley.Response
import org.json.JSONException
import org.json.JSONObject

internal class UploadResponseListener<T>(
    private val owner: UploadHost
) : Response.Listener<T> {

    override fun onResponse(response: T?) {
        try {
            response as JSONObject
            // getString throws JSONException when the url key is absent, which lands in the catch
            // below.
            if (response.getString("url").isNotEmpty()) {
                val imgUrl = response.getString("url")
                val msg: Message = owner.handler.obtainMessage()
                // 3: the image was uploaded, obj carries its url
                msg.what = 3
                msg.obj = imgUrl
                owner.handler.sendMessage(msg)
            } else {
                owner.progressDialog!!.dismiss()
                owner.showToast("照片上传失败，请重试")
            }
        } catch (e: JSONException) {
            owner.progressDialog!!.dismiss()
            owner.showToast("照片上传失败，请重试")
            e.printStackTrace()
        }
    }
}
