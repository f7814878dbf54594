/*
 * Decides review mode from the AppReviewModeEnableV2 JSON config: the app channel must match
 * reviewChannel and the fixed version code must reach the configured one. A null parse result or
 * any exception yields true.
 */
package com.ximalaya.qiqi.android.tool

import com.talreto.common.android.lib.util.UtilGson
import com.talreto.common.android.lib.util.UtilLog
import com.ximalaya.qiqi.android.MainApplication
import com.ximalaya.qiqi.android.container.navigation.bean.AppReview

import config.ConfigStore

/**
 * App 审核模式检测工具类
 */
object AppReviewChecker {
    /**
     * 是否为审核模式
     */
    fun isAppReview(): Boolean {
        var result = false
        var result1 = true
        val versionCode = 4709
        val isAppReviewStr =
            ConfigStore.getInstance().getString("AppVersion", "AppReviewModeEnableV2", "")
        UtilLog.d("AppReviewUtil", "isAppReview = $isAppReviewStr")
        try {
            val appReview = UtilGson.fromJson(isAppReviewStr, AppReview::class.java)
            val channel = MainApplication.getInstance().channel()
            // A null parse result counts as review mode.
            if (appReview == null) {
                return true
            }
            // Case-insensitive substring check of the channel; a null reviewChannel counts as a
            // match.
            appReview.reviewChannel?.let {
                result = it.contains(channel, true)
            } ?: kotlin.run {
                result = true
            }
            val configVersionCode = appReview.versionCode ?: 0
            // Zero means no version limit; e.g. config 4700 gives 4709 >= 4700, true, while 4800
            // gives false.
            if (configVersionCode != 0) {
                result1 = versionCode >= configVersionCode
            }
            UtilLog.d(
                "AppReviewUtil",
                "isAppReview result1=$result, result2=$result1, channel=$channel," +
                    " currentVersionCode=$versionCode, configVersionCode=${appReview.versionCode}"
            )
            // 两个条件同时满足才认为是审核模式
            return result && result1
        } catch (e: Exception) {
            e.printStackTrace()
            return true
        }
    }
}
