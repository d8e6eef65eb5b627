/*
 * Volley error callback for the token request; dismissing with !! relies on the fragment having
 * built its dialog in onViewCreated.
 */
package cc.pridalio.hduin.view.box.findback.history.pick

import com.android.volley.Response
import com.android.volley.VolleyError

/** No upload token: the dialog closes and the error is shown. */
internal class UploadTokenErrorListener(private val owner: PublishPickFragment) : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError?) {
        owner.progressDialog!!.dismiss()
        owner.showToast("上传token获取失败，请重试")
        owner.showError(error)
    }
}
