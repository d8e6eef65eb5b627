@file:JvmName("Strings")

package cc.pridalio.hduin.util

/** Kotlin forms of [StringUtils]. */
fun format(text: String): String = StringUtils.format(text)

fun parseDays(text: String): Int = StringUtils.parseInt(text)

fun String.clean(): String = StringUtils.format(this)
