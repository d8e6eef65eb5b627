/*
 * Checks the publish form and starts sending it. All seven required fields must be non-blank, and
 * a type of "一卡通" also needs the card name and id. Any gap shows one toast and stops. Otherwise it
 * shows the progress dialog and then takes one of two paths. If there is an image path, it asks
 * "/Upload/uploadToken" for an image token, and UploadTokenListener and UploadTokenErrorListener
 * handle the reply. If there is none, it calls upload directly.
 */
package cc.pridalio.hduin.view.box.findback.history.pick

import kotlinx.android.synthetic.main.fragment_publish_pick.*

internal class SubmitClickHandler(
    private val owner: PublishPickFragment
) : Function1<Any?, Unit> {

    override operator fun invoke(it: Any?) {
        var errorFound = false

        // Trimming before the comparison makes a field holding only spaces count as empty, e.g. "
        // " becomes "".
        if (!(
                    owner.publish_goods_name.text.trim()
                        .toString() != "" && owner.publish_type.text.trim()
                        .toString() != "" && owner.publish_time.text.trim()
                        .toString() != "" && owner.publish_position.text.trim()
                        .toString() != "" && owner.publish_get_position.text.trim()
                        .toString() != "" && owner.publish_contact.text.trim()
                        .toString() != "" && owner.publish_detail.text.trim()
                        .toString() != ""
                    )
        ) {
            errorFound = true
            owner.showToast("请仔细填写")
        } else {
            // A campus card also needs the card holder's name and the card number
            if (owner.publish_type.text.trim().toString() == "一卡通") {
                if (!(owner.publish_card_name.text.trim()
                        .toString() != "" && owner.publish_card_id.text.trim()
                        .toString() != "")
                ) {
                    errorFound = true
                    owner.showToast("请仔细填写")
                }
            }
        }

        if (!errorFound) {
            // progressDialog must already be set, since the !! throws if it is null.
            owner.progressDialog!!.show()
            if (owner.imagePath != "") {
                val params = HashMap<String, String>()
                params.put("type", "image")
                owner.requestHelper()
                    .postRequest(
                        "/Upload/uploadToken",
                        owner.token,
                        0,
                        params,
                        UploadTokenListener(owner),
                        UploadTokenErrorListener(owner)
                    )
            } else {
                // With no image to send, the token request is skipped and upload gets an empty
                // string.
                owner.upload("")
            }
        }
    }
}
