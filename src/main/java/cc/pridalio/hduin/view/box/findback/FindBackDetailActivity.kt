/*
 * Shows the full details of one lost-or-found item that arrives as a serialized FindBackItem in
 * the launching intent. onCreate reads the item once, then styles the page by the item's type code
 * and fills text by its status code. The type code sets the page colour, icon tint and icon, and
 * decides whether the name and student id rows show. The status code picks the found or lost
 * wording and decides whether the get-position rows show. Two click handlers open the photo in
 * ImageBrowseActivity and expand or collapse the extra info panel.
 */
package cc.pridalio.hduin.view.box.findback

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View

import cc.pridalio.hduin.android.R
import cc.pridalio.hduin.model.box.findback.FindBackItem
import cc.pridalio.hduin.util.DateUtil
import cc.pridalio.hduin.view.BaseActivity
import cc.pridalio.hduin.view.discover.ImageBrowseActivity

import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.Picasso

import kotlinx.android.synthetic.main.activity_find_back_detail.*
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.onClick

class FindBackDetailActivity : BaseActivity() {

    /**
     * Set only in onCreate from the "item" extra; every later read asserts it is non-null, so the
     * activity needs that extra to render.
     */
    private var item: FindBackItem? = null

    /**
     * Toggle name and student id rows' visibility.
     *
     * @param visible true for visible; false for gone.
     */
    private fun setNameRowsVisible(visible: Boolean) {
        // Both rows are switched together, so the name and the student id always share one
        // visibility state.
        if (visible) {
            findBackDetailNameView.visibility = View.VISIBLE
            findBackDetailStudentIdView.visibility = View.VISIBLE
        } else {
            findBackDetailNameView.visibility = View.GONE
            findBackDetailStudentIdView.visibility = View.GONE
        }
    }

    /**
     * Toggle get-position rows' visibility.
     *
     * @param visible true for visible; false for gone.
     */
    private fun setPositionRowsVisible(visible: Boolean) {
        // The title and value of the get-position row change together, so a label never shows
        // without its value.
        if (visible) {
            findBackDetailGetPositionTitle.visibility = View.VISIBLE
            findBackDetailGetPosition.visibility = View.VISIBLE
        } else {
            findBackDetailGetPositionTitle.visibility = View.GONE
            findBackDetailGetPosition.visibility = View.GONE
        }
    }

    /**
     * Resources.getColor(int) is deprecated from API 23 onward, and this method calls it for every
     * colour it sets.
     */
    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be inflated before any synthetic view property below is read.
        setContentView(R.layout.activity_find_back_detail)

        // Inflate data into layout
        if (intent.extras != null)
            // The cast fails with an exception if the "item" extra is missing or holds another
            // type while other extras are present.
            item = intent.getSerializableExtra("item") as FindBackItem

        findBackDetailToolbarBack.onClick {
            finish()
        }

        setSupportActionBar(findBackDetailToolbar)
        // The toolbar is registered and then hidden, and the page shows its own back button, goods
        // name and type icon instead.
        supportActionBar?.hide()
        findBackDetailToolbarGoodsName.text = item!!.goodsName

        // Set content background color
        val typeIconColorBg = findBackDetailToolbarType.background as GradientDrawable
        // Both casts require the layout backgrounds to be GradientDrawables; setColor then retints
        // those shapes at run time.
        val moreButtonBg = findBackDetailShowMore.background as GradientDrawable
        // Codes 1 to 7 each get their own colour set and icon, and any other value falls to the
        // other-goods style. Only code 1 shows the name and student id rows, so for every other
        // type those fields stay hidden.
        when (item!!.type) {
            1 -> { // campus card
                findBackDetail.backgroundColor =
                        resources.getColor(R.color.find_back_type_card_color)
                typeIconColorBg.setColor(resources.getColor(R.color.find_back_type_card_icon_color))
                moreButtonBg.setColor(resources.getColor(R.color.find_back_type_card_icon_color))
                findBackDetailToolbarType
                        .setImageResource(R.drawable.find_back_item_type_campus_card)
                setNameRowsVisible(true)
            }
            2 -> { // book
                findBackDetail.backgroundColor =
                        resources.getColor(R.color.find_back_type_book_color)
                typeIconColorBg.setColor(resources.getColor(R.color.find_back_type_book_icon_color))
                moreButtonBg.setColor(resources.getColor(R.color.find_back_type_book_icon_color))
                findBackDetailToolbarType
                        .setImageResource(R.drawable.find_back_item_type_book)
                setNameRowsVisible(false)
            }
            3 -> { // clothes
                findBackDetail.backgroundColor =
                        resources.getColor(R.color.find_back_type_clothes_color)
                typeIconColorBg.setColor(resources.getColor(R.color.find_back_type_clothes_icon_color))
                moreButtonBg.setColor(resources.getColor(R.color.find_back_type_clothes_icon_color))
                findBackDetailToolbarType
                        .setImageResource(R.drawable.find_back_item_type_clothes)
                setNameRowsVisible(false)
            }
            4 -> { // transport
                findBackDetail.backgroundColor =
                        resources.getColor(R.color.find_back_type_transport_color)
                typeIconColorBg.setColor(resources.getColor(R.color.find_back_type_transport_icon_color))
                moreButtonBg.setColor(resources.getColor(R.color.find_back_type_transport_icon_color))
                findBackDetailToolbarType
                        .setImageResource(R.drawable.find_back_item_type_transport)
                setNameRowsVisible(false)
            }
            5 -> { // belongings
                findBackDetail.backgroundColor =
                        resources.getColor(R.color.find_back_type_belongings_color)
                typeIconColorBg.setColor(resources.getColor(R.color.find_back_type_belongings_icon_color))
                moreButtonBg.setColor(resources.getColor(R.color.find_back_type_belongings_icon_color))
                findBackDetailToolbarType
                        .setImageResource(R.drawable.find_back_item_type_belonging)
                setNameRowsVisible(false)
            }
            6 -> { // electronics
                findBackDetail.backgroundColor =
                        resources.getColor(R.color.find_back_type_electronics_color)
                typeIconColorBg.setColor(resources.getColor(R.color.find_back_type_electronics_icon_color))
                moreButtonBg.setColor(resources.getColor(R.color.find_back_type_electronics_icon_color))
                findBackDetailToolbarType
                        .setImageResource(R.drawable.find_back_item_type_electronics)
                setNameRowsVisible(false)
            }
            7 -> { // credit card
                findBackDetail.backgroundColor =
                        resources.getColor(R.color.find_back_type_credit_card_color)
                typeIconColorBg.setColor(resources.getColor(R.color.find_back_type_credit_card_icon_color))
                moreButtonBg.setColor(resources.getColor(R.color.find_back_type_credit_card_icon_color))
                findBackDetailToolbarType
                        .setImageResource(R.drawable.find_back_item_type_credit_card)
                setNameRowsVisible(false)
            }
            else -> { // other goods
                findBackDetail.backgroundColor =
                        resources.getColor(R.color.find_back_type_other_goods_color)
                typeIconColorBg.setColor(resources.getColor(R.color.find_back_type_other_goods_icon_color))
                moreButtonBg.setColor(resources.getColor(R.color.find_back_type_other_goods_icon_color))
                findBackDetailToolbarType
                        .setImageResource(R.drawable.find_back_item_type_other_goods)
                setNameRowsVisible(false)
            }
        }

        // Load goods' image; "http://" alone means there is no image
        if (item!!.imageUrl != "http://") {
            // RGB_565 stores two bytes per pixel, half of ARGB_8888, at the cost of alpha and some
            // colour depth.
            Picasso.with(this)
                    .load(item!!.imageUrl)
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE) // Disable memory caching
                    .config(Bitmap.Config.RGB_565)
                    .into(findBackDetailPhoto, null)
            findBackDetailPhoto.onClick {
                // Runs again at click time because the listener reads the item when it fires.
                if (item!!.imageUrl != "http://") {
                    val intent = Intent(this, ImageBrowseActivity::class.java)
                    // The viewer receives a one-element list, so index 0 is the only valid start
                    // position.
                    intent.putStringArrayListExtra("imageList", arrayListOf(item!!.imageUrl))
                    intent.putExtra("index", 0)
                    intent.putExtra("type", 1)
                    startActivity(intent)
                }
            }
        } else {
            findBackDetailPhoto.setImageResource(R.drawable.find_back_no_image)
        }


        // Only status 1 counts as found; every other value takes the lost branch below.
        if (item!!.status == 1) { // found
            findBackDetailTimeTitle.text = "捡到时间:"
            findBackDetailContactTitle.text = "热心童鞋联系方式"
            // Set position text color
            val position = "捡到地点:  ${item!!.location}"
            val sPosition = SpannableStringBuilder(position)
            val positionColor = resources.getColor(R.color.find_back_detail_contract)
            // Characters 0 to 4 are the label and its colon; the end index 5 is exclusive, so the
            // location text that follows keeps the default colour.
            sPosition.setSpan(ForegroundColorSpan(positionColor), 0, 5,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            findBackDetailPosition.text = sPosition

            // The get-position rows show only for found items.
            setPositionRowsVisible(true)
        } else { // lost
            findBackDetailTimeTitle.text = "丢失时间:"
            findBackDetailContactTitle.text = "丢失童鞋联系方式"
            // Set position text color
            val position = "丢失地点:  ${item!!.location}"
            val sPosition = SpannableStringBuilder(position)
            val positionColor = resources.getColor(R.color.find_back_detail_contract)
            sPosition.setSpan(ForegroundColorSpan(positionColor), 0, 5,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            findBackDetailPosition.text = sPosition

            // Lost items hide the get-position rows, although their text is still filled in
            // further down.
            setPositionRowsVisible(false)
        }

        // These are set for every type even when the rows are gone, so the views always hold the
        // current item's values.
        findBackDetailName.text = item!!.ownerName
        findBackDetailStudentId.text = item!!.studentId

        // 时间是0808-08-08时表示无时间信息
        val time = DateUtil.format("yyyy-MM-dd", item!!.date)
        if (time != "0808-08-08")
            findBackDetailTime.text = time.split("-")[1] + "/" + time.split("-")[2]
        else
            findBackDetailTime.text = "无"

        // The info, contact and get-position values are copied as they are, with no empty or null
        // handling here.
        findBackDetailInfo.text = item!!.info
        findBackDetailContact.text = item!!.contact
        findBackDetailGetPosition.text = item!!.getPosition

        // This starting label matches the collapsed state, which assumes the layout declares
        // findBackDetailMoreInfo as gone.
        findBackDetailShowMore.text = "查看\n详情"
        // Toggle the extra info panel
        findBackDetailShowMore.onClick {
            // The handler reads the panel's current visibility rather than a stored flag, so the
            // label and the panel stay in step even if the visibility is changed elsewhere.
            if (findBackDetailMoreInfo.visibility == View.GONE) {
                findBackDetailMoreInfo.visibility = View.VISIBLE
                findBackDetailShowMore.text = "收起"
            } else {
                findBackDetailMoreInfo.visibility = View.GONE
                findBackDetailShowMore.text = "查看\n详情"
            }
        }
    }
}
