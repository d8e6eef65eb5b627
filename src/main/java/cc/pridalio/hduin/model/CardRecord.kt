package cc.pridalio.hduin.model

/** One deal of the campus card: when (yyyy-MM-dd HH:mm:ss) and the amount in yuan (negative = spent). */
class CardRecord(val time: String, val money: Double)
