/*
 * Lists the stored book-search keywords from the activity's DAO. Tapping one fills the search box,
 * sets activity.keyword and calls activity.search, in that order.
 */
package cc.pridalio.hduin.view.box.library.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import cc.pridalio.hduin.ResourceIds
import cc.pridalio.hduin.android.R
import cc.pridalio.hduin.view.box.library.BookSearchActivity

/**
 * The stored search keywords, newest first, read when the search page opens. A row searches for its
 * keyword again.
 */
class SearchHistoryAdapter(val context: Context, val activity: BookSearchActivity) :
    RecyclerView.Adapter<SearchHistoryAdapter.Holder>() {

    /**
     * Read once, when the adapter is built, so keywords saved later appear only in a new adapter.
     * reversed() flips the DAO's load order, so stored a, b, c shows c, b, a, and duplicates show
     * as often as they are stored.
     */
    private val keywords = activity.bookSearchHistoryItemDao.loadAll().map { it.title }.reversed()

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(ResourceIds.ViewIds.bookSearchHistoryTitle)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.library_search_history_item, parent, false))

    override fun getItemCount() = keywords.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val keyword = keywords[position]
        holder.title.text = keyword
        holder.itemView.setOnClickListener {
            // Filling the box first keeps what the user sees in step with the keyword set next.
            activity.findViewById<EditText>(ResourceIds.ViewIds.bookSearchContent).setText(keyword)
            activity.keyword = keyword
            // Called last, after both the box and activity.keyword hold the tapped keyword.
            activity.search()
        }
    }
}
