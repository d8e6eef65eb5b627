/*
 * Holds one list row in mutable fields that all have defaults, so Java code can build an empty
 * record and fill it in later; dealTime reads and writes the same date.
 */
package cc.pridalio.hduin.model.running

/**
 * One row of the Mine detail lists: a card spending (date, amount) or a run (date, valid, mileage in metres,
 * speed, campus domain).
 */
class ConsumeRecord @JvmOverloads constructor(var date: String = "", var amount: String = "", var domain: String = "",
                                              var valid: Boolean = false, var mileage: Int = 0, var speed: Double = 0.0) {
    /** The card API's name for the date of a spending. */
    var dealTime: String
        get() = date
        set(value) {
            date = value
        }
}
