package cc.pridalio.hduin.model.library.search

/** A search hit: the book's id, its title and the line under it (the author). */
data class SearchResultItem(val id: String, val title: String, val subtitles: String)
