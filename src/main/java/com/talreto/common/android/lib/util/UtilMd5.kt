package com.talreto.common.android.lib.util

import java.security.MessageDigest

/** The MD5 of the string's UTF-8 bytes, as 32 lowercase hex digits. */
fun String.md5(): String {
    val digest = MessageDigest.getInstance("MD5").digest(toByteArray(Charsets.UTF_8))
    return digest.joinToString("") { "%02x".format(it) }
}
