package cc.pridalio.hduin.model.running

/**
 * One row of the exam or grade table of the older Mine tabs: [name] (the course), [detail] and [value] (place and
 * seat of an exam; credit and score of a grade), [time] (the exam's "yyyy-MM-dd HH:mm"; the term of a grade) and
 * [note] (kind of exam or course).
 */
class ScheduleItem(val name: String, val detail: String, val value: String, val time: String, val note: String)
