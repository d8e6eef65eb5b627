/*
 * Shows FindBackItem posts through FindBackHolder cards; setData and updateData both swap in a
 * whole list and redraw every row.
 */
package cc.pridalio.hduin.view.box.findback.adapter

import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import cc.pridalio.hduin.model.box.findback.FindBackItem

/** The board's two-column grid of posts. */
class FindBackAdapter(val activity: FragmentActivity) : RecyclerView.Adapter<FindBackHolder>() {
    private var items: List<FindBackItem> = emptyList()

    fun setData(items: List<FindBackItem>) {
        // Keeps the caller's list by reference; changes made to it later show only after the next
        // setData.
        this.items = items
        notifyDataSetChanged()
    }

    fun updateData(items: List<FindBackItem>) = setData(items)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = FindBackHolder.create(parent)

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: FindBackHolder, position: Int) = holder.bind(items[position])
}
