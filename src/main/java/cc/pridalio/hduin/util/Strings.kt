/*
 * Top-level functions and String/JSONArray extensions that each forward to one StringUtils method;
 * JvmName makes Java see them as static methods of a class named Strings.
 */
@file:JvmName("Strings")

package cc.pridalio.hduin.util

import cc.pridalio.hduin.model.box.findback.FindBackItem
import org.json.JSONArray

/** Kotlin forms of [StringUtils]. */
fun format(text: String): String = StringUtils.format(text)

/**
 * Runs the same parse as String.parseInt.
 */
fun parseDays(text: String): Int = StringUtils.parseInt(text)

fun String.clean(): String = StringUtils.format(this)

fun String.parseInt(): Int = StringUtils.parseInt(this)

fun String.unescape(): String = StringUtils.unescape(this)

fun String.toAbsoluteUrl(): String = StringUtils.formatUrl(this)

/** The found-item board's posts: see [StringUtils.parsePick]. */
fun JSONArray.parse(): ArrayList<FindBackItem> = StringUtils.parsePick(this)
