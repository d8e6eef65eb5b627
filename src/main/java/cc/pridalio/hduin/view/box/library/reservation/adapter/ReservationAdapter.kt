/*
 * Binds reservations into BookHolder rows. Unlike the other library adapters, replacing the data
 * and redrawing are separate calls, so setData must be followed by refresh before the change
 * shows.
 */
package cc.pridalio.hduin.view.box.library.reservation.adapter

import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import cc.pridalio.hduin.model.library.book.ReservationItem
import cc.pridalio.hduin.view.box.library.adapter.BookHolder

/** The student's reservations. */
class ReservationAdapter(val activity: FragmentActivity, private var items: ArrayList<ReservationItem>) :
    RecyclerView.Adapter<BookHolder>() {

    fun setData(items: ArrayList<ReservationItem>) {
        // Only swaps the list; the RecyclerView is not told here.
        this.items = items
    }

    fun refresh() = notifyDataSetChanged()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = BookHolder.create(parent)

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: BookHolder, position: Int) {
        val item = items[position]
        // The state slot joins status and daysLeft. For example, surplusDays -1 gives the status
        // followed by · 超期1天.
        holder.bind(item.title, item.author, "取书截止 ${item.deadline}", "${item.status} · ${BookHolder.daysLeft(item.surplusDays)}")
    }
}
