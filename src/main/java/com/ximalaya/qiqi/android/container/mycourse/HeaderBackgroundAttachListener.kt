/*
 * Once attached to a window, tints the background of the refresh layout's custom header; it does
 * nothing until registered on a view.
 */
package com.ximalaya.qiqi.android.container.mycourse

import android.view.View
import com.talreto.common.android.lib.R
import com.talreto.common.android.lib.util.UtilResource
import com.ximalaya.qiqi.android.view.CustomSmartRefreshLayout

class HeaderBackgroundAttachListener(private val layout: CustomSmartRefreshLayout) : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(v: View) {
        // Each lookup is null-safe, so a missing header or child view leaves it unchanged.
        layout.refreshHeader?.view?.findViewById<View>(R.id.toDefineHeader)?.setBackgroundColor(UtilResource.getColor(R.color.colorF7F8FB))
    }

    /**
     * Nothing to undo on detach.
     */
    override fun onViewDetachedFromWindow(v: View) {
    }
}
