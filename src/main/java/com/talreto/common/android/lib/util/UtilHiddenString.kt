@file:JvmName("UtilHiddenString")

package com.talreto.common.android.lib.util

/*
 * The app keeps some keys hidden (base64 text, then an XOR with a small key). Per the project's
 * rules these helpers do NOT decode: each hands its input back unchanged, so the hidden values
 * stay hidden and whatever uses them fails as with a wrong key. They exist only so callers compile.
 */

/** Non-decoding stand-in for the base64 step: returns [value] unchanged ("" for null). */
fun base64Decode(value: String?): String = value ?: ""

/** Non-decoding stand-in for the base64 step, called on the text itself. */
@JvmName("base64DecodeOf")
fun String.base64Decode(): String = base64Decode(this)

/** Non-decoding stand-in for the XOR step: returns [value] unchanged; [key] is not applied. */
fun xorStr(value: String?, key: Int): String = value ?: ""

/** Non-decoding stand-in for the XOR step, called on the text itself. */
@JvmName("xorStrOf")
fun String.xorStr(key: Int): String = xorStr(this, key)
