package cc.pridalio.hduin.model.running

/** Where a date lies in the term: its weekday (1 = Monday .. 7 = Sunday) and its week of the term. */
data class WeekInfo(@JvmField val dayOfWeek: Int, @JvmField val weekOfSemester: Int)
