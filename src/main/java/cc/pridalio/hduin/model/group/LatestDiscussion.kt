package cc.pridalio.hduin.model.group

/**
 * One discussion of the group forum as the list shows it: content is the "<user> 回复于<age>前"
 * line, imageUrl the starter's avatar, number the count of replies. colorId picks the colour of a
 * text avatar (-1: none chosen).
 */
data class LatestDiscussion(val title: String, val content: String, val tags: ArrayList<Tag>,
                            val imageUrl: String, val number: Int, val startUser: String,
                            val colorId: Int)
