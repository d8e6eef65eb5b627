package cc.pridalio.hduin.model.discover.focus

/** One photo album in the list: its title, cover and how many photos it holds. */
data class PhotoAlbum(val id: Int, val title: String, val cover: String, val photoCount: Int)
