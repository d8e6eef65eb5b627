/*
 * Binds the student's current loans into BookHolder rows. The info line joins the due date, the
 * renewal count and the shelf position, and the state slot shows days left or days overdue.
 */
package cc.pridalio.hduin.view.box.library.borrow.adapter

import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import cc.pridalio.hduin.model.box.library.BookItem
import cc.pridalio.hduin.view.box.library.adapter.BookHolder
import cc.pridalio.hduin.view.box.library.borrow.BorrowFragment

/** The current loans; a row opens the book's detail page. */
class BorrowAdapter(val activity: FragmentActivity, val fragment: BorrowFragment, var items: ArrayList<BookItem>) :
    RecyclerView.Adapter<BookHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = BookHolder.create(parent)

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: BookHolder, position: Int) {
        val item = items[position]
        // For example, surplusDays -3 shows 超期3天 in the state slot, and renewedTimes 1 shows as
        // 续借1次.
        holder.bind(item.title, item.author,
            "应还 ${item.deadline} · 续借${item.renewedTimes}次 · ${item.position}", BookHolder.daysLeft(item.surplusDays))
        // The detail page is opened with entityId and with the fragment's mActivity, not this
        // adapter's activity property.
        holder.itemView.setOnClickListener { BookHolder.openDetail(fragment.mActivity, item.entityId) }
    }
}
