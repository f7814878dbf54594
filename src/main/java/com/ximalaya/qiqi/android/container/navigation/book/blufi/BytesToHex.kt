/*
 * Formats one byte as two lowercase hex digits, for example 10 to "0a" and -1 to "ff".
 */
package com.ximalaya.qiqi.android.container.navigation.book.blufi

internal object BytesToHex : (Byte) -> CharSequence {
    override fun invoke(byte: Byte): CharSequence {
        return "%02x".format(byte)
    }
}
