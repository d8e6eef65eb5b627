/*
 * Lets the token and upload listeners drive any publish fragment through a handler, a nullable
 * dialog and two feedback calls.
 */
package cc.pridalio.hduin.view.box.findback.history.pick

import android.app.ProgressDialog
import android.os.Handler
import com.android.volley.VolleyError

/** A publish form that uploads a photo: what the upload listeners use of it. */
interface UploadHost {
    val handler: Handler
    var progressDialog: ProgressDialog?
    fun showToast(message: String)
    fun showError(error: VolleyError?)
}
