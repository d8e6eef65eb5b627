/*
 * Reuses FindBackHolder cards for the user's posts and adds a mark button; subclasses supply mark.
 * setItems only swaps the list, so callers follow it with refresh to redraw.
 */
package cc.pridalio.hduin.view.box.findback.history.pick.adapter

import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import cc.pridalio.hduin.model.box.findback.FindBackItem
import cc.pridalio.hduin.view.box.findback.adapter.FindBackHolder

/**
 * The user's own open posts. Each card has a mark button ([markText]) that closes the post; the
 * list is loaded again afterwards.
 */
abstract class HistoryAdapter(val activity: FragmentActivity, private var items: ArrayList<FindBackItem>,
                              private val markText: String) : RecyclerView.Adapter<FindBackHolder>() {

    fun setItems(items: ArrayList<FindBackItem>) {
        this.items = items
    }

    fun refresh() = notifyDataSetChanged()

    /** Closes the post on the server. */
    abstract fun mark(item: FindBackItem)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = FindBackHolder.create(parent)

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: FindBackHolder, position: Int) {
        val item = items[position]
        holder.bind(item)
        holder.mark.text = markText
        // Made visible on every bind, since FindBackHolder.bind never touches it.
        holder.mark.visibility = View.VISIBLE
        // Captures this item; rebinding replaces it, so a recycled card marks the post it now
        // shows.
        holder.mark.setOnClickListener { mark(item) }
    }
}
