package cc.pridalio.hduin.model.discover.focus

/** One knowledge-share article: its cover, title, summary and the address of its page. */
data class Article(val id: Int, val cover: String, val title: String, val summary: String, val url: String)
