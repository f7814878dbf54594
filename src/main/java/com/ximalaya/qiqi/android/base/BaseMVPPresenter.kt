/*
 * Declares the two lifecycle calls every presenter implements: subscribe, unSubscribe.
 */
package com.ximalaya.qiqi.android.base

interface BaseMVPPresenter {

    fun subscribe()

    fun unSubscribe()
}
