package com.ximalaya.ting.android.quicklogin

/**
 * Told how the one-tap (operator) login set-up ended.
 */
interface IInitCallBack {
    fun initOk()

    fun initFail(code: Int, message: String)
}
