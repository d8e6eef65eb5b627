package cc.pridalio.hduin.model.library.book

/** A reservation of the student: the book, days left to fetch it, the last day and its state. */
data class ReservationItem(val title: String, val author: String, val surplusDays: Int, val deadline: String, val status: String)
