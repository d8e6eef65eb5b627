/*
 * Shows search hits as BookHolder rows with title and subtitles only. setItems swaps in a new
 * result list and redraws every row.
 */
package cc.pridalio.hduin.view.box.library.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import cc.pridalio.hduin.model.library.search.SearchResultItem

/** Search hits; a row opens the book's detail page. */
class ResultAdapter(val context: Context, private var items: ArrayList<SearchResultItem>) : RecyclerView.Adapter<BookHolder>() {

    fun setItems(items: ArrayList<SearchResultItem>) {
        // The list is kept by reference, not copied, so later changes by the caller show on the
        // next redraw.
        this.items = items
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = BookHolder.create(parent)

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: BookHolder, position: Int) {
        val item = items[position]
        holder.bind(item.title, item.subtitles, "", "")
        // The listener is set on every bind and replaces the one from the holder's previous item,
        // so a recycled row opens the right book.
        holder.itemView.setOnClickListener { BookHolder.openDetail(context, item.id) }
    }
}
