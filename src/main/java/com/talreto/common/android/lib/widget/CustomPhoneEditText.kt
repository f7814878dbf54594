/*
 * Keeps phone-number input as groups of three, four and four digits split by single spaces, at
 * most 13 characters. The input filter drops lone spaces, newlines and edits that would run too
 * long; onTextChanged rebuilds the text with separators at indexes 3 and 8, writes it back and
 * moves the cursor; getPhoneText returns the text with all whitespace removed.
 */
package com.talreto.common.android.lib.widget

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatEditText

import com.talreto.common.android.lib.util.UtilLog

import java.util.regex.Pattern

/**
 * 手机号输入框
 */
class CustomPhoneEditText : AppCompatEditText, TextWatcher {
    
    constructor(context: Context) : super(context) {
        initView()
    }
    
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }
    
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context,
        attrs, defStyleAttr) {
        initView()
    }
    
    private fun initView() {
        // The filter rejects a lone space or newline. It also rejects any input whose length plus
        // the current length, less any replaced span, would pass 13, which is 11 digits and 2 spaces.
        filters = arrayOf(InputFilter { source, start, end, dest, dstart, dend ->
            val sourceLength = source.length
            val destLength = if (TextUtils.isEmpty(dest)) 0 else dest.length
            val hopeLength = sourceLength + destLength - (dend - dstart)
            if (" " == source.toString() || source.toString().contentEquals("\n") || hopeLength > 13) {
                return@InputFilter ""
            }
            null
        })
    }
    
    /**
     * Removes every whitespace character, and null gives an empty string; the \s* branch matches
     * even empty text, so find always succeeds and replaceAll always runs.
     */
    private fun replaceBlank(str: String?): String {
        var dest = ""
        if (str != null) {
            val p = Pattern.compile("\\s*|\t|\r|\n")
            val m = p.matcher(str)
            if (m.find()) {
                dest = m.replaceAll("")
            }
        }
        return dest
    }
    
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    
    }
    
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        super.onTextChanged(s, start, before, count)
        UtilLog.d("CustomPhoneEdit",
            "-----onTextChanged start $start before $before count $count")
        if (s.isEmpty()) return
        val sb = StringBuilder()
        for (i in s.indices) {
            try {
                // Spaces are dropped except at indexes 3 and 8 of the incoming text, where the
                // separators belong.
                if (i != PHONE_INDEX_3 && i != PHONE_INDEX_8 && s[i] == ' ') {
                    continue
                } else {
                    sb.append(s[i])
                    // When the builder reaches length 4 or 9 and its last character is not a
                    // space, a space goes before that character, so 13812345678 becomes 138 1234
                    // 5678.
                    if (sb.length == PHONE_INDEX_4 || sb.length == PHONE_INDEX_9) {
                        val c = sb[sb.length - 1]
                        if (' '.code != c.code) {
                            sb.insert(sb.length - 1, ' ')
                        }
                    }
                }
            } catch (e: Exception) {
                break
            }
        }
        // Writing back only on a difference means the onTextChanged that setText triggers finds
        // nothing to change and stops.
        if (sb.toString() != s.toString()) {
            var index = start + 1
            // The cursor goes one past the edit start; if a separator now sits at start, typing
            // skips over it and deleting steps back one, and deleting one character elsewhere also
            // steps back one.
            if (sb.length > start && sb[start] == ' ') {
                index = if (before == 0) {
                    index + 1
                } else {
                    index--
                    index
                }
            } else {
                index = if (before == 1) {
                    index--
                    index
                } else {
                    index
                }
            }
            
            // Results of 13 or more characters are cut to 13 after 100 ms with the cursor at the
            // end; shorter ones are applied at once.
            if (sb.length >= 13) {
                postDelayed(Runnable {
                    try {
                        if (sb.length >= 13) {
                            setText(sb.substring(0, 13).toString())
                            setSelection(13)
                        }
                    } catch (e: java.lang.Exception) {
                    }
                }, 100L)
            } else {
                try {
                    setText(sb.toString())
                    setSelection(index)
                } catch (e: Exception) {
                }
            }
        }
    }
    
    override fun afterTextChanged(s: Editable) {
    
    }
    
    fun getPhoneText(): String {
        return replaceBlank(text.toString())
    }
    /**
     * Indexes 3 and 8 hold the separators; builder lengths 4 and 9 are where one gets inserted.
     */
    companion object{
        private  const val PHONE_INDEX_3=3
        private const val  PHONE_INDEX_4=4
        private const  val  PHONE_INDEX_8=8
        private const  val  PHONE_INDEX_9=9
    }
}
