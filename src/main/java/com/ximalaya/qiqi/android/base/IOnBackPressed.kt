/*
 * Declares a back-press hook that returns a Boolean result.
 */
package com.ximalaya.qiqi.android.base

interface IOnBackPressed {
    fun onBackPressed(): Boolean
}
