package cc.pridalio.hduin.model.discover.hduradio

import java.util.Date

/**
 * A radio programme (one period of an album), or the album's header row (id 0: cover in logo,
 * introduction, date and the latest period). "http://" stands for no image or audio.
 */
data class PastProgram(@JvmField val id: Int, @JvmField val name: String, @JvmField val logo: String,
                       @JvmField val albumImg: String, @JvmField val introduction: String, @JvmField val date: String,
                       @JvmField val musicUrl: String, @JvmField val period: Int, @JvmField val latestPeriod: Int,
                       @JvmField val createTime: Date, @JvmField val anchor: String, @JvmField val director: String,
                       @JvmField val producer: String, @JvmField val nextId: Int, @JvmField val lastId: Int)
