// Stand-in for the live SDK UI's (com.baijiayun) web view with a close control: it shows a page
// (resetUrl) under a close button, whose tap goes to the listener.
package com.baijiayun.liveuibase.widgets.webview

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView

class ControllerWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private val close = TextView(context).apply { text = "×" }
    private val webView = WebView(context)

    init {
        orientation = VERTICAL
        addView(close)
        addView(webView, LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
    }

    fun setOnOptListener(listener: OnOptListener) {
        close.setOnClickListener { listener.onClose() }
    }

    fun resetUrl(url: String) {
        webView.loadUrl(url)
    }

    fun interface OnOptListener {
        fun onClose()
    }
}
