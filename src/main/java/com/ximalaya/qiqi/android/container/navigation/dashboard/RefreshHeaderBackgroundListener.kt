/*
 * Clears the refresh header's background each time the observed view attaches to a window.
 * Detaching does nothing, so the background is never restored.
 */
package com.ximalaya.qiqi.android.container.navigation.dashboard

import android.view.View
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.view.CustomSmartRefreshLayout

class RefreshHeaderBackgroundListener(
    private val layout: CustomSmartRefreshLayout
) : View.OnAttachStateChangeListener {
    /**
     * Every lookup step is null-safe, so a missing header, view or llPullToRefresh child skips
     * silently.
     */
    override fun onViewAttachedToWindow(v: View) {
        // Make the pull-to-refresh header background transparent
        layout.refreshHeader?.view?.findViewById<View>(R.id.llPullToRefresh)?.setBackgroundColor(android.graphics.Color.TRANSPARENT)
    }

    override fun onViewDetachedFromWindow(v: View) {
        // No-op
    }
}
