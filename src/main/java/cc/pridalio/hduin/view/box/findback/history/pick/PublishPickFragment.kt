/*
 * Builds the found-item form in onViewCreated and turns its fields into the /Findout_Find request
 * in upload. State shared with the listener classes sits in public fields: focus listeners write
 * step, onActivityResult writes imagePath, and the token listeners dismiss progressDialog. The
 * photo chain meets in handler, a Handler bound to the looper of the thread that created the
 * fragment, and its message 3 ends in upload.
 */
package cc.pridalio.hduin.view.box.findback.history.pick

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cc.pridalio.hduin.android.R
import cc.pridalio.hduin.util.ErrorHandler
import cc.pridalio.hduin.util.FileUtils
import cc.pridalio.hduin.util.OrganizationHttp
import cc.pridalio.hduin.util.Preference
import cc.pridalio.hduin.util.RequestHelper
import cc.pridalio.hduin.view.BaseFragment
import cc.pridalio.hduin.view.box.findback.history.FindBackHistoryActivity

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError

import java.text.SimpleDateFormat
import java.util.Date

import kotlinx.android.synthetic.main.fragment_publish_pick.*

import org.jetbrains.anko.onClick
import org.jetbrains.anko.onFocusChange

/**
 * Hosts the found-item publish form. Publishing runs upload token, photo upload, then submit, or
 * submit alone when no photo is picked. [step] records the field last used (0 goods name .. 8 detail).
 */
class PublishPickFragment : BaseFragment(), UploadHost {
    /**
     * Lazy, so getInstance runs on first use instead of at construction.
     */
    val http by lazy { OrganizationHttp.getInstance(mActivity) }

    override var progressDialog: ProgressDialog? = null

    lateinit var pref: Preference

    var step = 0
    /**
     * Set by onActivityResult; empty when no photo was chosen or its path could not be resolved.
     */
    var imagePath = ""

    /** The signed-in user's access token, sent with the upload token request. */
    var token = ""

    /** The day shown in the time field ("yyyy年MM月dd日"), where the picker starts. */
    val selectedTime: String
        get() = publish_time.text.toString()

    /**
     * Message codes: 0 hides the card fields, 1 shows them, 2 uploads the photo with the token in
     * obj, and 3 submits with the photo's URL in obj.
     */
    override val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                0 -> setCardFieldsVisible(false)
                1 -> setCardFieldsVisible(true)
                2 -> {
                    val params = HashMap<String, Any>()
                    // The file name and token go as form fields next to the file, under this
                    // screen's tag so onDestroy can cancel the upload.
                    params["file"] = FileUtils.getFileName(imagePath)
                    params["token"] = msg.obj as String
                    http.upload(http.baseUrl, requestTag, Request.Method.POST, params, FileUtils.getFile(imagePath),
                            UploadResponseListener(this@PublishPickFragment), UploadErrorListener(this@PublishPickFragment))
                }
                // The URL returned by the photo upload becomes photo_url.
                3 -> upload(msg.obj as String)
            }
        }
    }

    fun requestHelper(): RequestHelper = RequestHelper.getInstance(mActivity)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_publish_pick, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        pref = Preference.getInstance(mActivity)
        // Read once, through Preference's get operator, so a token changed later is not seen by
        // this screen.
        token = pref["accessToken"]

        // default found time is today
        publish_time.text = SimpleDateFormat("yyyy年MM月dd日").format(Date(System.currentTimeMillis()))

        // Built here because it needs the activity; every listener that dismisses it with !!
        // relies on this having run first.
        progressDialog = ProgressDialog(mActivity)
        progressDialog!!.setMessage("发布中，请稍候...")
        progressDialog!!.setCanceledOnTouchOutside(false)

        // The goods name field has no listener class; this lambda sets step 0 in place.
        publish_goods_name.onFocusChange { _, hasFocus ->
            if (hasFocus) {
                step = 0
            }
        }
        publish_type_view.onClick(ShowTypePickerAction(this))
        publish_card_name.onFocusChange(PickCardNameFocusListener(this))
        publish_card_id.onFocusChange(PickCardIdFocusListener(this))
        publish_time_view.onClick(ShowTimePickerAction(this))
        publish_position.onFocusChange(PickPositionFocusListener(this))
        publish_get_position.onFocusChange(PickGetPositionFocusListener(this))
        publish_contact.onFocusChange(PickContactFocusListener(this))
        publish_detail.onFocusChange(PickDetailFocusListener(this))
        publish_upload_image.onClick {
            // 160 must match the request code checked in onActivityResult.
            startActivityForResult(Intent(Intent.ACTION_PICK).setType("image/*"), 160)
        }
        publish_publish_btn.onClick(SubmitClickHandler(this))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Cancelled picks and other request codes fall straight through to super.
        if (resultCode != Activity.RESULT_CANCELED && requestCode == 160 && data != null) {
            // An unresolvable pick leaves imagePath empty and shows the failure toast instead of a
            // preview.
            imagePath = FileUtils.getPath(mActivity, data.data)
            if (imagePath != "") {
                publish_image.setImageBitmap(BitmapFactory.decodeFile(imagePath))
            } else {
                showToast("上传失败")
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    fun setCardFieldsVisible(visible: Boolean) {
        // GONE also frees the fields' space in the layout.
        val visibility = if (visible) View.VISIBLE else View.GONE
        publish_card_name_view.visibility = visibility
        publish_card_id_view.visibility = visibility
    }

    /**
     * Submits the post, with the uploaded photo's URL ("" for none). On success the user's posts
     * open and this screen closes.
     */
    fun upload(imageUrl: String) {
        val type = publish_type.text.trim().toString()
        // Cuts the yyyy年MM月dd日 text before 日; the splits on 年 and 月 below then rebuild it as
        // yyyy-MM-dd, so the time field must hold both characters.
        val time = publish_time.text.trim().toString().split("日")[0]
        val params = HashMap<String, Any>()
        params["name"] = publish_goods_name.text.trim().toString()
        // The type's index in this list plus one is its code, the same numbering
        // FindBackHolder.typeIcon reads: 一卡通 gives 1, 卡类物件 gives 7, any unlisted text gives 8.
        params["type"] = listOf("一卡通", "书籍资料", "衣物饰品", "交通工具", "随身物品", "电子数码", "卡类物件").indexOf(type).let { if (it < 0) 8 else it + 1 }
        params["find_time"] = time.split("年")[0] + "-" + time.split("年")[1].split("月")[0] + "-" + time.split("年")[1].split("月")[1]
        params["find_location"] = publish_position.text.trim().toString()
        params["get_location"] = publish_get_position.text.trim().toString()
        params["contact"] = publish_contact.text.trim().toString()
        params["description"] = publish_detail.text.trim().toString()
        params["author"] = pref.getString("staffId")
        params["status"] = 1
        params["photo_url"] = imageUrl
        // Card number and name are sent only for 一卡通 posts; other types send "-1" and "xxx" in
        // their place.
        params["student_number"] = if (type == "一卡通") publish_card_id.text.trim().toString() else "-1"
        params["student_name"] = if (type == "一卡通") publish_card_name.text.trim().toString() else "xxx"

        // Success opens the history screen and finishes this activity; the dialog is left open
        // then and closed by onDestroy.
        http.send("/Findout_Find", requestTag, params, Response.Listener {
            showToast("发布成功")
            startActivity(Intent(mActivity, FindBackHistoryActivity::class.java))
            mActivity.finish()
        }, Response.ErrorListener {
            // On error the dialog is closed here, then ErrorHandler may finish the activity
            // through showError.
            progressDialog!!.dismiss()
            showToast("发布失败：${it.message}")
            showError(it)
        })
    }

    override fun showError(error: VolleyError?) {
        try {
            // Any exception here, including the NullPointerException from error!! on a null error,
            // is printed and swallowed.
            ErrorHandler.handle(error!!, mActivity) {
                mActivity.finish()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pending requests are dropped from both clients: http by requestTag, RequestHelper by the
        // access token.
        http.cancel(requestTag)
        requestHelper().cancel(token)
        progressDialog?.dismiss()
    }
}
