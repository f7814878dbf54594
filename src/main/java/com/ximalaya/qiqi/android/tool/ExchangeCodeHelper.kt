/*
 * Looks for a redeem code in the clipboard. If one is found, it clears the clipboard and passes
 * the code to showDialogCallback, which must be assigned beforehand because it defaults to doing
 * nothing.
 */
package com.ximalaya.qiqi.android.tool

import android.content.Context
import com.talreto.common.android.lib.util.UtilClipboard
import com.talreto.common.android.lib.util.UtilLog

object ExchangeCodeHelper {
    var showDialogCallback: (String) -> Unit = {}

    fun checkHasExchangeCode(context: Context) {
        val clipData = UtilClipboard.getClipboardText(context)
        UtilLog.d("ExchangeCodeHelper", "checkHasExchangeCode clipData=$clipData")
        runCatching {
            clipData?.takeIf {
                it.isNotEmpty()
            }?.run {
                val find = exchangeCodePattern().find(this)
                // A code following the pattern's fixed prefix wins; otherwise the whole clip
                // counts only if isExchangeCode accepts it.
                if (find != null || isExchangeCode(clipData.toString())) {
                    val code = find?.value ?: clipData.toString()
                    showExchangeCodeDialog(code, context)
                } else {
                    UtilLog.d("ExchangeCodeHelper", "checkHasExchangeCode no match exchange code")
                }
            }
        }
    }

    fun exchangeCodePattern() = "(?<=兑换码为：)[A-Za-z0-9]+".toRegex()
    fun isExchangeCode(string: String): Boolean {
        // The whole text must be letters or digits, at least 14 long, and free of the three
        // excluded substrings; AB12CD34EF56GH passes, one character fewer fails.
        return !string.contains("qimiaoenglish") &&
                !string.contains("qmswenglish") &&
                !string.contains("galtefen") &&
                string.matches(Regex("^[a-zA-Z0-9]+$")) && string.length >= 14
    }

    fun showExchangeCodeDialog(code: String, context: Context) {
        UtilLog.d("ExchangeCodeHelper", "showExchangeCodeDialog clearClipboard code=$code")
        if (code.isEmpty()) return
        // Clearing first stops the same clip from triggering the dialog again on a later check.
        UtilClipboard.clearClipboard(context)
        showDialogCallback(code)
    }
}
