package com.ximalaya.ting.android.xmabtest.interfaces

/**
 * Where the A/B test module writes its log lines.
 */
interface ILogHelper {
    fun log(content: String?)
}
