/*
 * Sends messages to android.util.Log at a chosen priority. The varargs are joined with " || ",
 * text starting with { or [ is pretty-printed as JSON when it parses, and anything longer than
 * 3400 characters is split across several log calls. Debug output is skipped during tests or when
 * debug mode is off, and printBundle goes through that same debug path.
 */
package com.talreto.common.android.lib.util

import android.os.Bundle
import android.util.Log

import com.talreto.common.android.lib.FineLib
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser

object UtilLog {
    private val sGson: Gson = GsonBuilder().setPrettyPrinting().create()
    private const val PART_LIMIT = 3400

    /**
     * Priorities other than these five, such as Log.ASSERT, are dropped silently.
     */
    private fun log(priority: Int, tag: String, msg: String) {
        when (priority) {
            Log.VERBOSE -> Log.v(tag, msg)
            Log.DEBUG -> Log.d(tag, msg)
            Log.INFO -> Log.i(tag, msg)
            Log.WARN -> Log.w(tag, msg)
            Log.ERROR -> Log.e(tag, msg)
        }
    }

    /**
     * Splits pretty-printed JSON at commas: each pass logs up to and including the first comma
     * within the next 3400 characters, or a full 3400-character cut if there is no comma, and once
     * no more than 3400 characters remain they go out in one call. A 5000-character message whose
     * first comma is at index 120 first logs 121 characters.
     */
    private fun multiPartJson(priority: Int = Log.VERBOSE, tag: String, msg: String) {
        var loop = 0
        if (msg.length > PART_LIMIT) { //String太长无法完整输出时
            loop = 0
            //循环打印
            while (loop < msg.length) {
                if (loop + PART_LIMIT < msg.length) {
                    val subString = msg.substring(loop, loop + PART_LIMIT)
                    val index = subString.indexOf(",") + 1
                    if (index != 0) { //只在有","符号时有效
                        log(priority, tag, msg.substring(loop, loop + index))
                        loop += index
                    } else {
                        log(priority, tag, msg.substring(loop, loop + PART_LIMIT))
                        loop += PART_LIMIT
                    }
                } else {
                    log(
                        priority,
                        tag,
                        msg.substring(loop, msg.length)
                    )
                    loop += msg.length - loop
                }
            }
        } else {
            log(priority, tag, msg)
        }
    }

    private fun multiPartLog(priority: Int, tag: String, msg: String) {
        var loop = 0
        if (msg.length > PART_LIMIT) { //String太长无法完整输出时
            loop = 0
            //循环打印
            while (loop < msg.length) {
                if (loop + PART_LIMIT < msg.length) {
                    // Each part carries its index: an 8000-character message logs parts 0, 1 and
                    // 2, starting at 0, 3400 and 6800, and the last part holds 1200 characters.
                    val nowloop = loop / PART_LIMIT
                    val subString = msg.substring(loop, loop + PART_LIMIT)
                    log(
                        priority,
                        tag,
                        "multiPartLog-----$nowloop  $subString"
                    )
                    loop += PART_LIMIT
                } else {
                    val nowloop = loop / PART_LIMIT
                    log(
                        priority,
                        tag,
                        "multiPartLog-----$nowloop  ${msg.substring(loop, msg.length)}"
                    )
                    loop += msg.length - loop
                }
            }
        } else {
            log(priority, tag, msg)
        }
    }

    fun v(tag: String, vararg msg: Any?) {
        logMessage(Log.VERBOSE, tag, *msg)
    }

    fun d(tag: String, vararg msg: Any?) {
        val fineLib = FineLib
        // Debug messages are suppressed while tests run or when FineLib.DEBUG is false; the other
        // levels have no such check.
        if (fineLib.isRunningTest || !fineLib.DEBUG) return
        logMessage(Log.DEBUG, tag, *msg)
    }

    fun i(tag: String, vararg msg: Any?) {
        logMessage(Log.INFO, tag, *msg)
    }

    fun w(tag: String, vararg msg: Any?) {
        logMessage(Log.WARN, tag, *msg)
    }

    fun e(tag: String, vararg msg: Any?) {
        logMessage(Log.ERROR, tag, *msg)
    }

    private fun logMessage(priority: Int, tag: String, vararg msg: Any?) {
        val finalLogMessage = StringBuffer("")
        // Arguments are joined with " || ", so ("key", "a", 1) becomes "key || a || 1", and a null
        // argument appends as "null".
        msg.forEachIndexed { index, t ->
            finalLogMessage.append(t)
            if (index < (msg.size - 1)) {
                finalLogMessage.append(" || ")
            }
        }
        val finalMsgString = finalLogMessage.toString()
        // Text that does not look like JSON is split without reformatting, and JSON that fails to
        // parse falls back to the same plain path.
        if (!finalMsgString.startsWith("{") && !finalMsgString.startsWith("[")) {
            multiPartLog(priority, tag, finalMsgString)
        } else {
            try {
                multiPartJson(
                    priority,
                    tag,
                    sGson.toJson(JsonParser().parse(finalMsgString))
                )
            } catch (e: Exception) {
                multiPartLog(priority, tag, finalMsgString)
            }
        }
    }

    fun printBundle(tag: String, bundle: Bundle?) {
        // Each key goes through d, so nothing prints when debug logging is off; a null bundle logs
        // nothing.
        bundle?.keySet()?.forEach {
            d(tag, "key", it, "value", bundle[it]);
        } ?: return
    }


}
