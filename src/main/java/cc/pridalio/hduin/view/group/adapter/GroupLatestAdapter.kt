/*
 * Keeps a private copy of the discussions, an optional header view and a noMore flag. Positions
 * run header (0 or 1), then the items, then the footer, and getItemViewType maps a position to one
 * of the three types from those counts. Every mutator calls notifyDataSetChanged, so counts and
 * types are recomputed together. Item rows are rebuilt completely on each bind, tag chips
 * included.
 */
package cc.pridalio.hduin.view.group.adapter

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cc.pridalio.hduin.android.R
import cc.pridalio.hduin.model.group.LatestDiscussion
import cc.pridalio.hduin.widget.group.IconNoPic
import com.squareup.picasso.Picasso

/**
 * The group discussions: an optional header, one row per discussion (title, the last reply, up to
 * four tags, the starter's avatar or a round letter when there is none, the number of replies),
 * and a "no more" footer once the last page is in.
 */
class GroupLatestAdapter(private val context: Context?, items: ArrayList<LatestDiscussion>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Copied in the constructor as well, so later changes to the caller's list are not seen here.
     */
    private var items = ArrayList(items)
    /**
     * The header view itself becomes the header holder's view; only one header is kept, and a
     * second call replaces it.
     */
    private var header: View? = null
    private var noMore = false

    /** Shows a copy of the list, so that a list filled on another thread never changes under it. */
    fun setItems(items: ArrayList<LatestDiscussion>) {
        this.items = ArrayList(items)
        notifyDataSetChanged()
    }

    fun addHeaderView(view: View) {
        header = view
        notifyDataSetChanged()
    }

    fun showNoMore() {
        noMore = true
        notifyDataSetChanged()
    }

    fun clear() {
        items.clear()
        // Also drops the footer, so a fresh load doesn't begin with "no more" showing.
        noMore = false
        notifyDataSetChanged()
    }

    /**
     * Every item index is offset by this count.
     */
    private val headerCount get() = if (header == null) 0 else 1

    override fun getItemCount() = headerCount + items.size + if (noMore) 1 else 0

    /**
     * With a header, 3 items and noMore set, the count is 5: position 0 is HEADER, 1–3 are ITEM
     * and 4 is FOOTER.
     */
    override fun getItemViewType(position: Int) = when {
        position < headerCount -> HEADER
        position - headerCount < items.size -> ITEM
        else -> FOOTER
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            // HEADER is returned only while header is set, so the !! holds.
            HEADER -> object : RecyclerView.ViewHolder(header!!) {}
            FOOTER -> object : RecyclerView.ViewHolder(inflater.inflate(R.layout.group_latest_footer, parent, false)) {}
            else -> ItemHolder(inflater.inflate(R.layout.group_latest_item, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Header and footer holders have nothing to bind.
        if (holder !is ItemHolder) return
        // Removes the header offset, so with a header, position 1 reads items[0].
        val item = items[position - headerCount]
        holder.title.text = item.title
        holder.content.text = item.content
        holder.number.text = item.number.toString()
        // Removes the chips a recycled row still holds before adding this item's.
        holder.tags.removeAllViews()
        item.tags.forEach {
            val tag = LayoutInflater.from(holder.itemView.context)
                    .inflate(R.layout.group_latest_tag, holder.tags, false) as TextView
            tag.text = it.name
            // Color.parseColor accepts forms such as "#RRGGBB" and throws on strings it can't
            // parse.
            tag.setBackgroundColor(Color.parseColor(it.color))
            holder.tags.addView(tag)
        }
        // A user without an avatar has "null" (the forum's null) or nothing as its URL.
        if (item.imageUrl.isEmpty() || item.imageUrl == "null") {
            // Both visibilities are set on every bind, because the recycled row may have shown the
            // other branch before.
            holder.avatar.visibility = View.GONE
            holder.letter.visibility = View.VISIBLE
            holder.letter.text = item.startUser.take(1).uppercase()
            // A colorId of 0–2 is used as it is; otherwise the colour comes from the starter's
            // name hash. For example, a hash of -7 gives -7 % 3 = -1, and abs gives 1.
            holder.letter.setColor(if (item.colorId in 0..2) item.colorId else Math.abs(item.startUser.hashCode() % 3))
        } else {
            holder.letter.visibility = View.GONE
            holder.avatar.visibility = View.VISIBLE
            // Uses the row's context when the adapter was built with a null context; head_portrait
            // shows until the image loads.
            Picasso.with(context ?: holder.itemView.context).load(item.imageUrl)
                    .placeholder(R.drawable.head_portrait).into(holder.avatar)
        }
    }

    class ItemHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.group_latest_item_title)
        val content: TextView = view.findViewById(R.id.group_latest_item_content)
        val number: TextView = view.findViewById(R.id.group_latest_item_number)
        val tags: LinearLayout = view.findViewById(R.id.group_latest_item_tags)
        val avatar: ImageView = view.findViewById(R.id.group_latest_item_avatar)
        val letter: IconNoPic = view.findViewById(R.id.group_latest_item_letter)
    }

    companion object {
        private const val HEADER = 0
        private const val ITEM = 1
        private const val FOOTER = 2
    }
}
