package com.ximalaya.ting.android.quicklogin

/**
 * The keys the one-tap login providers are set up with.
 */
interface IQuickLoginInitParam {
    fun getMobtechAppKey(): String

    fun getJVerificationAppkey(): String
}
