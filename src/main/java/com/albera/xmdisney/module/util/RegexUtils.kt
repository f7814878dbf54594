/*
 * Pulls line information out of text that mentions index.js.
 */
package com.albera.xmdisney.module.util

object RegexUtils {
    private val cocosLineRegex = Regex("index.js:[0-9]+")

    fun getLineInfo(input: String): String {
        // For "at index.js:42" the match splits into two parts, giving "42"; no match gives an
        // empty string.
        return cocosLineRegex.find(input)?.value.orEmpty().split(":").let {
            if (it.size == 2) it[1] else ""
        }
    }

    fun getLineInfoCount(input: String): String {
        // Counts every match and returns the total as a string.
        return cocosLineRegex.findAll(input).count().toString()
    }
}
