/*
 * Handles a failed upload-token request: it dismisses the fragment's progress dialog, shows a
 * retry toast and passes the error to handleUploadError.
 */
package cc.pridalio.hduin.view.box.findback.history.pick

import com.android.volley.Response
import com.android.volley.VolleyError

/**
 * token response error listener.
 */
internal class TokenErrorListener(private val fragment: PublishLostFragment) : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) {
        fragment.progressDialog!!.dismiss()
        fragment.showToast("上传token获取失败，请重试")
        fragment.handleUploadError(error)
    }
}
