package com.ximalaya.qiqi.android.tool

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.ximalaya.qiqi.android.model.StoreManager

/**
 * A page that can be closed from inside: the observer it holds is told the result when it closes.
 */
interface ClosePageListener {
    var closeListener: Observer<Int>?

    /** Closes [page] once the close-page status [status] is posted (e.g. 4 after a code was redeemed). */
    fun attachTracker(page: android.app.Activity, status: Int) {
        closeListener = Observer<Int> { if (it == status) page.finish() }.also {
            StoreManager.closePageStatus().observe(page as LifecycleOwner, it)
        }
    }

    /** Undoes [attachTracker]. */
    fun detachTracker(page: android.app.Activity) {
        closeListener?.let { StoreManager.closePageStatus().removeObserver(it) }
        closeListener = null
    }
}
