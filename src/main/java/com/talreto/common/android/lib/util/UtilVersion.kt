package com.talreto.common.android.lib.util

/**
 * A version name as one number that orders like the version: "4.7.9" -> 4007009000. Up to four
 * dot-separated parts of up to three digits each count; a missing or non-numeric part counts 0.
 */
fun String.versionScore(): Long {
    val parts = trim().split(".")
    var score = 0L
    for (i in 0 until 4) {
        score = score * 1000 + (parts.getOrNull(i)?.trim()?.toLongOrNull()?.coerceIn(0, 999) ?: 0L)
    }
    return score
}
