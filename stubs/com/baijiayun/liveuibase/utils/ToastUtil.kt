// Stand-in for the live SDK UI's (com.baijiayun) toast helper: a short Android toast (none without a context).
package com.baijiayun.liveuibase.utils

import android.content.Context
import android.widget.Toast

class ToastUtil(private val context: Context?) {
    private var text: CharSequence = ""

    fun setText(text: CharSequence?): ToastUtil {
        this.text = text ?: ""
        return this
    }

    fun show() {
        Toast.makeText(context ?: return, text, Toast.LENGTH_SHORT).show()
    }
}
