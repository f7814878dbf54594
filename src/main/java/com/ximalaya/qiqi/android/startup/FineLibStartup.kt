/*
 * A startup task that sets up FineLib off the main thread and reports needWait as true. It then
 * rebuilds the shared HTTP headers. HttpClientStartup, HttpDnsStartup, H5OfflineStartup and
 * SitPostureStartup list it as a dependency.
 */
package com.ximalaya.qiqi.android.startup

import android.content.Context
import com.talreto.common.android.lib.FineLib
import com.talreto.common.android.lib.util.PermissionTipStyle
import com.galtefen.startup.QStartup
import com.ximalaya.qiqi.android.MainApplication
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.model.Store

/**
 *
 * @Description FineLib 相关初始化
 *
 */
class FineLibStartup : QStartup<String>() {

    override fun isMainThreadTask(): Boolean {
        return false
    }

    override fun needWait(): Boolean {
        return true
    }

    override fun create(context: Context): String {
        initFineLib(context)
        return FineLibStartup::class.java.simpleName
    }

    /**
     * FineLib 初始化
     */
    fun initFineLib(context: Context){
        val permissionTip = PermissionTipStyle(R.string.permission_tip_title,
            R.string.permission_tip_go_setting,
            R.string.permission_tip_content,
            icon = R.mipmap.ic_launcher_round)
        MainApplication.apply {
            // Debug mode needs both the application's permission and the stored log switch. A null
            // Store.Config.logSwitch counts as off, so debug is true only when both are true.
            val tip = if (instance.isLogSwitchAllowed()) Store.Config.logSwitch ?: false else false
            FineLib.initLib(instance, "/qiqi",
                "qiqi_sp", "com.ximalaya.qiqi.android.fileProvider",
                debug = tip, permissionTipStyle = permissionTip)
            // Rebuilds Cookie, User-Agent and deviceId from the account and device data of this
            // moment, unless the application asks to skip that step.
            if (instance.isHeaderRefreshSkipped().not()){
                HttpClientStartup.refreshHeaders(context)
            }
        }
    }
}
