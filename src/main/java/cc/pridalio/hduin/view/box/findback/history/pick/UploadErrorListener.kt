/*
 * Reacts to a failed request: closes the progress dialog, shows an upload-failed toast and passes
 * the error to showError.
 */
package cc.pridalio.hduin.view.box.findback.history.pick

import com.android.volley.Response
import com.android.volley.VolleyError

internal class UploadErrorListener(
    private val owner: UploadHost
) : Response.ErrorListener {

    override fun onErrorResponse(error: VolleyError?) {
        owner.progressDialog!!.dismiss()
        owner.showToast("照片上传失败，请重试")
        owner.showError(error)
    }
}
