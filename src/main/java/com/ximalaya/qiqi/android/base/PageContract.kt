package com.ximalaya.qiqi.android.base

/**
 * A page that may handle the back key itself; true means it did.
 */
interface PageContract {
    fun onBackPressed(): Boolean
}
