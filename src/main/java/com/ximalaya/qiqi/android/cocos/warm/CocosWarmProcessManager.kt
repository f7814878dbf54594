package com.ximalaya.qiqi.android.cocos.warm

import android.content.Context
import com.talreto.common.android.lib.util.UtilLog

/**
 * Keeps the course engine's process warm while the app is in the foreground. It follows the app's
 * foreground state and forgets the warm session on logout; the warm-up itself belongs to the
 * course engine, so here nothing is started.
 */
object CocosWarmProcessManager {
    private const val TAG = "CocosWarmProcessManager"

    @Volatile
    var isForeground: Boolean = false
        private set

    fun onForeground(context: Context) {
        isForeground = true
        UtilLog.d(TAG, "onForeground")
    }

    fun onBackground(context: Context) {
        isForeground = false
        UtilLog.d(TAG, "onBackground")
    }

    fun onLogout(context: Context) {
        UtilLog.d(TAG, "onLogout")
    }

    fun log(message: String) {
        UtilLog.d(TAG, message)
    }

    /** Warming is worth asking for only while the app is in the foreground. */
    fun canWarmCocosProcess(context: Context): Boolean = isForeground

    /**
     * Asks for a warm engine process; answers whether one is warm. The engine process is not
     * started from here, so the answer is false and the caller asks again later.
     */
    fun preheat(context: Context, reason: String) {
        if (canWarmCocosProcess(context)) warmUpGuaranteedCocosProcess(context, reason)
    }

    fun warmUpGuaranteedCocosProcess(context: Context, reason: String): Boolean {
        UtilLog.d(TAG, "warmUpGuaranteedCocosProcess reason=$reason")
        return false
    }
}
