package com.talreto.common.android.lib.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

/** The system clipboard: copy, read and clear plain text. */
object UtilClipboard {

    private fun manager(context: Context?) =
        context?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager

    fun copyText(context: Context?, text: CharSequence?) {
        manager(context)?.setPrimaryClip(ClipData.newPlainText("text", text ?: ""))
    }

    /** The first item's text, or null when the clipboard holds none. */
    fun getClipboardText(context: Context?): CharSequence? {
        val clip = manager(context)?.primaryClip ?: return null
        return if (clip.itemCount > 0) clip.getItemAt(0).coerceToText(context) else null
    }

    fun clearClipboard(context: Context?) {
        manager(context)?.setPrimaryClip(ClipData.newPlainText("", ""))
    }
}
