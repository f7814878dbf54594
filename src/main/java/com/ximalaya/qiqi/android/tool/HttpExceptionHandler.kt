/*
 * Reacts to WKException errors with code 401 by running DeviceLoginLimit.checkLoginLimit on the
 * current foreground Activity, at most once per 10 seconds; every other throwable is ignored.
 */
package com.ximalaya.qiqi.android.tool

import androidx.fragment.app.FragmentActivity

import com.talreto.common.android.lib.exception.WKException
import com.talreto.common.android.lib.util.UtilLog
import com.ximalaya.qiqi.android.MainApplication
import com.ximalaya.qiqi.android.container.navigation.DeviceLoginLimit

/**
 * HTTP 异常处理器
 *
 * 当前支持：
 * - 401 时交给 [DeviceLoginLimit] 处理
 */
object HttpExceptionHandler {

    /** 上次处理 401 的时间戳 */
    private var lastUnauthorizedTime = 0L

    /**
     * 统一异常处理入口。
     *
     * 遇到 401 (UNAUTHORIZED) 时，以当前前台 Activity 调用 [DeviceLoginLimit] 处理。
     *
     * [throwable] 异常，通常是 [WKException]
     */
    fun handleHttpException(throwable: Throwable) {
        if (throwable is WKException) {
            when (throwable.errorCode) {
                401 -> {
                    // 防抖动判定：10 秒内只处理一次 401
                    if (System.currentTimeMillis() - lastUnauthorizedTime > 10_000) {
                        // The window restarts before the Activity lookup, so a 401 with no
                        // Activity still blocks the next 10 seconds; e.g. 401s at 0 s, 4 s and 11
                        // s are handled at 0 s and 11 s.
                        lastUnauthorizedTime = System.currentTimeMillis()
                        val topActivity = MainApplication.getInstance().currentActivity
                        UtilLog.d("HttpExceptionUtil", "handleException 401 topActivity=$topActivity")
                        topActivity?.let { DeviceLoginLimit.checkLoginLimit(it as FragmentActivity) }
                    }
                }
            }
        }
    }
}
