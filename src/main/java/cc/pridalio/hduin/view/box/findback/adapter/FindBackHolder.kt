/*
 * Binds one FindBackItem onto a card and, through its companion, builds cards from find_back_item
 * and opens the detail screen with the item as the "item" extra, so FindBackItem must be a type
 * putExtra accepts. The mark view is found here but left to callers such as HistoryAdapter.
 */
package cc.pridalio.hduin.view.box.findback.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import cc.pridalio.hduin.ResourceIds
import cc.pridalio.hduin.android.R
import cc.pridalio.hduin.model.box.findback.FindBackItem
import cc.pridalio.hduin.util.DateUtil
import cc.pridalio.hduin.view.box.findback.FindBackDetailActivity
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.Picasso

/** A card of layout find_back_item: photo (or the type's icon), goods name, place and day; a tap opens the detail. */
class FindBackHolder(view: View) : RecyclerView.ViewHolder(view) {
    val image: ImageView = view.findViewById(ResourceIds.ViewIds.findBackItemImage)
    val name: TextView = view.findViewById(ResourceIds.ViewIds.findBackItemName)
    val info: TextView = view.findViewById(ResourceIds.ViewIds.findBackItemInfo)
    val mark: TextView = view.findViewById(ResourceIds.ViewIds.findBackItemMark)

    fun bind(item: FindBackItem) {
        name.text = item.goodsName
        val day = DateUtil.format("MM/dd", item.date)
        // A date whose year formats as "0808" shows the location alone; any other adds the day, so
        // location "Library" with day MM/dd gives "Library · MM/dd".
        info.text = if (DateUtil.format("yyyy", item.date) == "0808") item.location else "${item.location} · $day"
        if (item.imageUrl != "http://") {
            // NO_CACHE and NO_STORE bypass Picasso's memory cache both ways, so each bind decodes
            // the photo again, and RGB_565 uses two bytes per pixel instead of four.
            Picasso.with(itemView.context).load(item.imageUrl)
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .config(Bitmap.Config.RGB_565).into(image, null)
        } else {
            image.setImageResource(typeIcon(item.type))
        }
        // Set on every bind, so a recycled card opens the item it shows now.
        itemView.setOnClickListener { openDetail(itemView.context, item) }
    }

    companion object {
        /**
         * attachToRoot is false because RecyclerView adds the card itself.
         */
        fun create(parent: ViewGroup): FindBackHolder =
                FindBackHolder(LayoutInflater.from(parent.context).inflate(R.layout.find_back_item, parent, false))

        fun openDetail(context: Context, item: FindBackItem) {
            context.startActivity(Intent(context, FindBackDetailActivity::class.java).putExtra("item", item))
        }

        /** The icon of a type (1..7), the "other goods" icon for any other. */
        fun typeIcon(type: Int): Int = when (type) {
            1 -> R.drawable.find_back_item_type_campus_card
            2 -> R.drawable.find_back_item_type_book
            3 -> R.drawable.find_back_item_type_clothes
            4 -> R.drawable.find_back_item_type_transport
            5 -> R.drawable.find_back_item_type_belonging
            6 -> R.drawable.find_back_item_type_electronics
            7 -> R.drawable.find_back_item_type_credit_card
            else -> R.drawable.find_back_item_type_other_goods
        }
    }
}
