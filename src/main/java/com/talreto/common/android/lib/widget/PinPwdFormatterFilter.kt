/*
 * An input filter that removes non-digits from typed or pasted text and cuts it to fit the space
 * left under maxLength.
 */
package com.talreto.common.android.lib.widget

import android.text.InputFilter
import android.text.Spanned

/** Keeps a code input to digits only and to at most [maxLength] characters. */
class PinPwdFormatterFilter(private val maxLength: Int) : InputFilter {

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val digits = source.subSequence(start, end).filter { it.isDigit() }
        // Room is the maximum minus the characters that stay after the replaced range is removed.
        // For example, max 6 with dest "1234" and nothing selected gives 2.
        val room = maxLength - (dest.length - (dend - dstart))
        if (room <= 0) {
            return ""
        }
        // Returning null keeps the source unchanged, including its spans.
        if (digits.length == end - start && digits.length <= room) {
            return null
        }
        // For example, pasting "12a345" with room 2 gives "12".
        return digits.take(room)
    }
}
