package cc.pridalio.hduin.model.box.findback

import java.io.Serializable
import java.util.Date

/**
 * One find-back post. [status] tells the kind: 1 an item someone found (pick), 0 an item someone
 * lost. [imageUrl] is "http://" when the post has no photo; [date] 0808-08-08 when it has no time.
 * [getPosition] is where a found item can be collected ("" for a lost one).
 */
class FindBackItem(
        val id: Int,
        val goodsName: String,
        val type: Int,
        val imageUrl: String,
        val status: Int,
        val location: String,
        val ownerName: String,
        val studentId: String,
        val date: Date,
        val info: String,
        val contact: String,
        val getPosition: String
) : Serializable
