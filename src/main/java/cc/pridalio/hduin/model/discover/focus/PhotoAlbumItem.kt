package cc.pridalio.hduin.model.discover.focus

/**
 * One row of an album's page: the header (title, description, cover, count of photos) or a photo
 * (id, url, likes).
 */
data class PhotoAlbumItem(val title: String, val description: String, val cover: String, val count: Int,
                          val id: Int, val url: String, val like: Int)
