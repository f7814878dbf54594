// Stand-in for the live SDK's (com.baijiayun) custom web page dialog: a dialog with one web view
// that loads the "url" argument (or a later loadUrl) and tells its callback when shown and closed.
package com.baijiayun.livebase.widgets.dialog.custom_webpage

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.tencent.smtt.sdk.WebView

class CustomWebPageDialogFragment : DialogFragment() {
    interface Callback {
        fun onClose(view: WebView?)
        fun onShow(view: WebView?, title: String?)
    }

    private var listener: Callback? = null
    private var webView: WebView? = null

    fun setListener(listener: Callback?) {
        this.listener = listener
    }

    fun loadUrl(url: String) {
        webView?.loadUrl(url)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = WebView(requireContext())
        webView = view
        arguments?.getString("url")?.let { view.loadUrl(it) }
        listener?.onShow(view, arguments?.getString("url"))
        return view
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        listener?.onClose(webView)
    }
}
