/*
 * Binds past loans into BookHolder rows: name, author, and a line giving the loan's start and end.
 * The state slot is always empty, so it stays hidden.
 */
package cc.pridalio.hduin.view.box.library.history.adapter

import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import cc.pridalio.hduin.model.library.entity.HistoryItem
import cc.pridalio.hduin.view.box.library.adapter.BookHolder

/** Past loans; a row opens the book's detail page. */
class HistoryAdapter(val activity: FragmentActivity, var items: ArrayList<HistoryItem>) :
    RecyclerView.Adapter<BookHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = BookHolder.create(parent)

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: BookHolder, position: Int) {
        val item = items[position]
        holder.bind(item.name, item.author, "借阅 ${item.start} 至 ${item.end}", "")
        // Past loans open the detail page by bookId, where current loans use entityId.
        holder.itemView.setOnClickListener { BookHolder.openDetail(activity, item.bookId) }
    }
}
