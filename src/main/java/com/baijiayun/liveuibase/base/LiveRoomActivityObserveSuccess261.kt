/*
 * Callback for the custom web page dialog that forwards open and close events to the global custom
 * page listener, if one is registered. On close it also posts an empty string to
 * actionCloseWebpage on the activity's RouterViewModel.
 */
package com.baijiayun.liveuibase.base

import com.baijiayun.livebase.widgets.dialog.custom_webpage.CustomWebPageDialogFragment
import com.baijiayun.liveuibase.listeners.CallbackManager
import com.tencent.smtt.sdk.WebView

internal class LiveRoomActivityObserveSuccess261(private val url: String, private val activity: LiveRoomActivity) : CustomWebPageDialogFragment.Callback {
    override fun onClose(view: WebView?) {
        CallbackManager.getInstance().customPageListener?.onCloseCustomPage(view, url)
        activity.routerViewModel.actionCloseWebpage.value = ""
    }

    override fun onShow(view: WebView?, title: String?) {
        CallbackManager.getInstance().customPageListener?.onOpenCustomPage(view, title)
    }

}
