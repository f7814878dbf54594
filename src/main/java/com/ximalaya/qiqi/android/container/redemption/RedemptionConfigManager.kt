/*
 * Reads one integer switch from the shared config store and turns it into a yes/no answer for the
 * scan-code feature; isScanCodeEnabled returns the same result as isRemoteEnabled and only adds a
 * log line for each outcome.
 */
package com.ximalaya.qiqi.android.container.redemption

import config.ConfigStore

import com.talreto.common.android.lib.util.UtilLog

object RedemptionConfigManager {

    /**
     * 获取远程配置开关状态
     * @return true表示开启扫码功能，false表示关闭
     */
    fun isRemoteEnabled(): Boolean {
        return try {
            val styleValue = ConfigStore.getInstance().getInt(
                "AppVersion",
                "QMMutilRedeemCourseStyle",
                0
            )?:0
            // Only the value 1 enables the feature; a null result (through the elvis fallback) or
            // any other number, such as 2, gives false.
            val isEnabled = styleValue == 1
            UtilLog.d("ConfigManager", "isRemoteEnabled: styleValue=$styleValue, enabled=$isEnabled")
            isEnabled
        } catch (e: Exception) {
            UtilLog.e("ConfigManager", "isRemoteEnabled error: $e")
            false // 默认关闭
        }
    }

    /**
     * 获取扫码功能是否可用
     * @return true表示可以使用扫码功能，false表示不可用
     */
    fun isScanCodeEnabled(): Boolean {
        val remoteEnabled = isRemoteEnabled()
        if (!remoteEnabled) {
            UtilLog.d("ConfigManager", "扫码功能被远程关闭")
            return false
        }
        UtilLog.d("ConfigManager", "扫码功能开启")
        return true
    }

}
