/*
 * Sends debug and error messages to Android Log only while enable is set, and enable starts false.
 * @JvmStatic lets Java callers write LogUtil.d directly.
 */
package com.ximalaya.ting.android.xmccmanager.utils

import android.util.Log

object LogUtil {
    var enable = false

    @JvmStatic
    fun d(tag: String, message: String) {
        if (!enable) {
            return
        }
        Log.d(tag, message)
    }

    @JvmStatic
    fun e(tag: String, message: String) {
        if (!enable) {
            return
        }
        Log.e(tag, message)
    }
}
