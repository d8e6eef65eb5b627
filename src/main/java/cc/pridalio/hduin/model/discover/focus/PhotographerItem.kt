package cc.pridalio.hduin.model.discover.focus

/**
 * One row of a photographer's page: the header (name, avatar, description, WeChat, count of photos)
 * or a photo (id, likes, url).
 */
data class PhotographerItem(val name: String, val avatar: String, val description: String, val wechat: String,
                            val id: Int, val count: Int, val like: Int, val url: String)
