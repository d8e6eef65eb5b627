/*
 * Row holder shared by the library lists shown here: search results, loans, loan history,
 * reservations and book detail. Each adapter maps its item to four strings and calls bind. The
 * companion supplies the row inflation, the detail-page intent and the days-left label, so every
 * list formats them alike.
 */
package cc.pridalio.hduin.view.box.library.adapter

import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cc.pridalio.hduin.ResourceIds
import cc.pridalio.hduin.android.R
import cc.pridalio.hduin.view.box.library.BookDetailActivity

/** A row of layout library_book_item, shared by the library lists. */
class BookHolder(view: View) : RecyclerView.ViewHolder(view) {
    @JvmField val title: TextView = view.findViewById(ResourceIds.ViewIds.libraryItemTitle)
    @JvmField val author: TextView = view.findViewById(ResourceIds.ViewIds.libraryItemAuthor)
    @JvmField val info: TextView = view.findViewById(ResourceIds.ViewIds.libraryItemInfo)
    @JvmField val state: TextView = view.findViewById(ResourceIds.ViewIds.libraryItemState)

    /** Fills the row; an empty text hides its view. */
    fun bind(title: String, author: String, info: String, state: String) {
        show(this.title, title)
        show(this.author, author)
        show(this.info, info)
        show(this.state, state)
    }

    private fun show(view: TextView, text: String) {
        view.text = text
        // GONE rather than INVISIBLE removes the view from layout. For example, a search hit bound
        // with empty info and state shows only title and subtitles, with no gap.
        view.visibility = if (text.isEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * In daysLeft, 0 still counts as remaining: daysLeft(0) gives 剩余0天 and daysLeft(-2) gives
     * 超期2天.
     */
    companion object {
        @JvmStatic
        fun create(parent: ViewGroup): BookHolder =
            BookHolder(LayoutInflater.from(parent.context).inflate(R.layout.library_book_item, parent, false))

        /** Opens the detail page of a book. */
        @JvmStatic
        fun openDetail(context: Context, bookId: String) {
            // The id goes in the "bookId" extra. Callers pass whichever id their item carries:
            // entityId for loans, bookId for history and id for search hits.
            context.startActivity(Intent(context, BookDetailActivity::class.java).putExtra("bookId", bookId))
        }

        /** "剩余n天", or "超期n天" once the day has passed. */
        @JvmStatic
        fun daysLeft(days: Int): String = if (days >= 0) "剩余${days}天" else "超期${-days}天"
    }
}
