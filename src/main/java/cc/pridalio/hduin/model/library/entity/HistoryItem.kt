package cc.pridalio.hduin.model.library.entity

/** A past loan: the book, and the days it was lent and due back. */
data class HistoryItem(val bookId: String, val name: String, val author: String, val start: String, val end: String)
