/*
 * Runs a form for publishing a lost-item post. It labels and highlights eight fields, checks the
 * required ones and sends the post to the server. When an image was picked, publishing takes
 * several steps: a token request, then TokenResponseListener hands the token to handler as message
 * 2, the file is uploaded, and finally submitPublish runs. Without an image, submitPublish runs at
 * once with an empty URL. titles, outlines and titleName share one index order, and the layout
 * views, progressDialog and pref exist only after onViewCreated.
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
import android.widget.TextView

import cc.pridalio.hduin.android.R
import cc.pridalio.hduin.util.ErrorHandler
import cc.pridalio.hduin.util.FileUtils
import cc.pridalio.hduin.util.OrganizationHttp
import cc.pridalio.hduin.util.Preference
import cc.pridalio.hduin.view.BaseFragment
import cc.pridalio.hduin.view.box.findback.history.FindBackHistoryActivity
import cc.pridalio.hduin.view.box.findback.publish.FindBackPublishActivity
import cc.pridalio.hduin.view.discover.ImageBrowseActivity

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError

import java.text.SimpleDateFormat
import java.util.Date

import kotlinx.android.synthetic.main.find_back_publish_layout.*

import org.jetbrains.anko.onClick
import org.jetbrains.anko.onFocusChange
import org.jetbrains.anko.support.v4.ctx
import org.jetbrains.anko.toast

class PublishLostFragment : BaseFragment(), UploadHost {
    /**
     * Built on first use, so it needs mActivity to be available by then; requests carry tag so
     * that onDestroy can cancel them.
     */
    val http by lazy { OrganizationHttp.getInstance(mActivity) }

    /**
     * Created in onViewCreated; the publish path and the token listeners dereference it with !!,
     * so they need the view to have been created.
     */
    override var progressDialog: ProgressDialog? = null

    lateinit var pref: Preference

    /**
     * Index-aligned with outlines and titleName: 0 is the goods name, 2 and 3 the card fields, 7
     * the detail field. Both lists stay empty until onViewCreated fills them.
     */
    private var titles: List<TextView> = emptyList()
    private var outlines: List<View> = emptyList()
    private val titleName = listOf("物品名称", "物品类型", "一卡通姓名", "一卡通学号", "丢失时间", "丢失地点", "联系方式", "详细信息")

    /**
     * Today's date as yyyy年MM月dd日, set in onViewCreated as the default lost time.
     */
    var currentDate = ""
    val requestCode = 160
    /**
     * Local path of the picked image; an empty value means no image, so the publish button skips
     * the token request and the upload.
     */
    var imagePath = ""

    /**
     * handle async
     */
    override val handler: Handler = object : Handler() {
        // Messages 0 and 1 hide or show the card rows; 2 expects the upload token in obj and
        // uploads the picked file to http.baseUrl with its file name and the token; 3 expects a
        // string in obj and submits the post with it as photo_url; other codes are ignored. msg is
        // dereferenced with !!, so a null message throws.
        override fun handleMessage(msg: Message?) {
            when (msg!!.what) {
                0 -> setCardFieldsVisible(false)
                1 -> setCardFieldsVisible(true)
                2 -> {
                    val params = HashMap<String, Any>()
                    params["file"] = FileUtils.getFileName(imagePath)
                    params["token"] = msg.obj as String
                    http.upload(http.baseUrl, tag, Request.Method.POST, params, FileUtils.getFile(imagePath),
                            UploadResponseListener(this@PublishLostFragment), UploadErrorListener(this@PublishLostFragment))
                }
                3 -> {
                    submitPublish(msg.obj as String)
                }
                else -> {
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.find_back_publish_layout, container, false)
    }

    /**
     * highlight the title and outline of the active field.
     */
    fun highlightStep(position: Int) {
        // Resets every title and outline to the normal colors before painting the one at position,
        // so only one field shows as active. position must lie in 0..7 after onViewCreated; before
        // that the lists are empty and get throws.
        for (i in 0..titles.size - 1) {
            titles.get(i).setTextColor(resources.getColor(R.color.find_back_detail_contract))
        }

        for (i in 0..outlines.size - 1) {
            outlines.get(i).setBackgroundColor(resources.getColor(R.color.find_back_publish_line_normal_color))
        }

        titles.get(position).setTextColor(resources.getColor(R.color.find_back_active_color))
        outlines.get(position).setBackgroundColor(resources.getColor(R.color.find_back_active_color))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled pick leaves imagePath and the preview untouched, and super is reached only
        // for results that were not cancelled.
        if (resultCode != Activity.RESULT_CANCELED) {
            if (requestCode == this.requestCode) {
                if (data != null) {
                    // Resolves the returned URI to a file path; if it is empty, imagePath is
                    // cleared and a toast is shown, so a later publish skips the upload.
                    imagePath = FileUtils.getPath(mActivity, data.data)
                    if (imagePath != "") {
                        publish_image.setImageBitmap(BitmapFactory.decodeFile(imagePath))

                        // Tapping the preview opens the image browser with a one-element list,
                        // index 0 and type 2.
                        publish_image.onClick {
                            val intent = Intent(mActivity, ImageBrowseActivity::class.java)
                            intent.putStringArrayListExtra("imageList", arrayListOf(imagePath))
                            intent.putExtra("index", 0)
                            intent.putExtra("type", 2)
                            mActivity.startActivity(intent)
                        }
                    } else {
                        activity.toast("上传失败")
                    }
                }
            }
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 通过持久化记录学号
        pref = Preference.getInstance(mActivity)

        publish_get_position_view.visibility = View.GONE

        titles = listOf(publish_goods_name_title, publish_type_title, publish_card_name_title, publish_card_id_title,
                publish_time_title, publish_position_title, publish_contact_title, publish_detail_title)

        outlines = listOf(publish_goods_name_outline, publish_type_outline, publish_card_name_outline,
                publish_card_id_outline, publish_time_outline, publish_position_outline, publish_contact_outline,
                publish_detail_outline)

        for (i in 0..titles.size - 1) {
            titles.get(i).text = titleName.get(i)
        }

        // default lost time is today
        val formatter = SimpleDateFormat("yyyy年MM月dd日")
        // Uses the device clock and the default locale; submitPublish later parses this same 年/月/日
        // layout.
        val curDate = Date(System.currentTimeMillis())
        currentDate = formatter.format(curDate)

        publish_time.text = currentDate

        progressDialog = ProgressDialog(mActivity)
        progressDialog!!.setMessage("发布中，请稍候...")
        progressDialog!!.setCanceledOnTouchOutside(false)

        // set the focus listener of goods name
        publish_goods_name.onFocusChange { view, hasFocus ->
            // set title color
            if (hasFocus) {
                highlightStep(0)
            }
        }

        // choose the goods type.
        publish_type_view.onClick(TypeClickListener(this))

        // get user name from input the name
        publish_card_name.onFocusChange(CardNameFocusListener(this))

        // get user student id from input the card id.
        publish_card_id.onFocusChange(CardIdFocusListener(this))

        // get user date from date picker view.
        publish_time_view.onClick(TimeClickListener(this))

        // get user location from input
        publish_position.onFocusChange(PositionFocusListener(this))

        // get contract info from input the contract edit.
        publish_contact.onFocusChange(ContactFocusListener(this))

        // get detail info form input detail edit.
        publish_detail.onFocusChange(DetailFocusListener(this))

        // pick an image to upload.
        publish_upload_image.onClick(UploadImageClickListener(this))

        // publish
        publish_publish_btn.onClick {
            // check required fields are filled
            var canPublish = true
            // Six fields are required for every type. When the type text is exactly 一卡通, the card
            // name and card id are required as well. Any empty field shows the same toast and
            // stops the publish.
            if (publish_goods_name.text.trim().toString() != "" && publish_type.text.trim().toString() != ""
                    && publish_time.text.trim().toString() != "" && publish_position.text.trim().toString() != ""
                    && publish_contact.text.trim().toString() != "" && publish_detail.text.trim().toString() != "") {
                if (publish_type.text.trim().toString() == "一卡通"
                        && (publish_card_name.text.trim().toString() == "" || publish_card_id.text.trim().toString() == "")) {
                    canPublish = false
                    showToast("请仔细填写")
                }

            } else {
                canPublish = false
                showToast("请仔细填写")
            }

            if (canPublish) {
                progressDialog!!.show()

                // With an image, the flow continues in TokenResponseListener or
                // TokenErrorListener. The progress dialog stays up until an error dismisses it or
                // onDestroy does.
                if (imagePath != "") {
                    // get token
                    val params = HashMap<String, String>()
                    params["type"] = "image"
                    http.request("/Upload/uploadToken", tag, Request.Method.GET, params,
                            TokenResponseListener(this), TokenErrorListener(this))
                } else {
                    submitPublish("")
                }
            }

        }
    }

    /**
     * handle error
     */
    fun handleUploadError(error: VolleyError) {
        try {
            // The callback casts ctx to FindBackPublishActivity and finishes it; exceptions thrown
            // inside this call are printed and not rethrown.
            ErrorHandler.handle(error, ctx) {
                (ctx as FindBackPublishActivity).finish()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * error is dereferenced with !!, so a null error throws before handleUploadError is reached.
     */
    override fun showError(error: VolleyError?) = handleUploadError(error!!)

    /**
     * Submit find back information.
     */
    fun submitPublish(imageUrl: String) {
        val params = HashMap<String, Any>()
        params["name"] = publish_goods_name.text.trim().toString()
        // Maps the type label to a server code; an unknown or empty label falls through to 8. For
        // example, 电子数码 gives 6.
        var type = when (publish_type.text.trim().toString()) {
            "一卡通" -> 1
            "书籍资料" -> 2
            "衣物饰品" -> 3
            "交通工具" -> 4
            "随身物品" -> 5
            "电子数码" -> 6
            "卡类物件" -> 7
            else -> 8
        }
        params["type"] = type

        // lost time
        val time = publish_time.text.trim().toString().split("日")[0]
        val year = time.split("年")[0]
        val month = time.split("年")[1].split("月")[0]
        val day = time.split("年")[1].split("月")[1]
        val lostTime = "$year-$month-$day"
        params["lost_time"] = lostTime

        params["lost_location"] = publish_position.text.trim().toString()
        params["contact"] = publish_contact.text.trim().toString()
        params["description"] = publish_detail.text.trim().toString()
        params["author"] = pref.getString("staffId")
        params["status"] = 1
        params["photo_url"] = imageUrl

        // Only the 一卡通 type sends the entered card details; every other type sends the fixed
        // values -1 and xxx.
        if (publish_type.text.trim().toString() == "一卡通") {
            params["student_number"] = publish_card_id.text.trim().toString()
            params["student_name"] = publish_card_name.text.trim().toString()

        } else {
            params["student_number"] = "-1"
            params["student_name"] = "xxx"
        }

        // On success, the history screen opens and the host activity finishes, and onDestroy then
        // closes the still-shown dialog. On failure, the dialog is dismissed, the message is shown
        // and the error goes to handleUploadError.
        http.send("/Findout_Lost", tag, params, Response.Listener {
            // show success toast
            showToast("发布成功")

            // to navigate
            val intent = Intent(mActivity, FindBackHistoryActivity::class.java)
            startActivity(intent)
            mActivity.finish()
        }, Response.ErrorListener {
            progressDialog!!.dismiss()
            showToast("发布失败：${it.message}")
            handleUploadError(it)
        })
    }

    /**
     * cancel http request.
     */
    override fun onDestroy() {
        super.onDestroy()

        // Cancelling by tag stops Volley from delivering pending responses to this fragment's
        // listeners after it is destroyed.
        http.cancel(tag)
        if (progressDialog != null) {
            progressDialog!!.dismiss()
        }
    }

    /**
     * show and hide card info view
     */
    fun setCardFieldsVisible(visible: Boolean) {
        // GONE hides both card rows and also removes their space from the layout.
        if (visible) {
            publish_card_name_view.visibility = View.VISIBLE
            publish_card_id_view.visibility = View.VISIBLE
        } else {
            publish_card_name_view.visibility = View.GONE
            publish_card_id_view.visibility = View.GONE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
