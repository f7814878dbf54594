/*
 * Starts the H5 offline package manager after FineLib, the HTTP client and the download task, and
 * only on Oreo or later. The companion H5OfflineController holds two flags. One is the enabled
 * flag, which callers may set at any time. The other is a started flag, which startNow sets.
 * Before start, updateEnabled only records the value; after start it pushes the value to
 * H5OfflineManager and may refresh the config. Every method in the companion is synchronized on
 * the companion, so both flags change under one lock.
 */
package com.ximalaya.qiqi.android.startup

import android.content.Context
import com.talreto.common.android.lib.util.UtilBuild
import com.galtefen.android.h5offline.H5OfflineManager
import com.galtefen.startup.QStartup
import com.galtefen.startup.StartupTask

/**
 *
 * H5 离线包基础设施启动任务，负责初始化并自动启动离线包能力。
 *
 */
class H5OfflineStartup : QStartup<String>() {

    override fun isMainThreadTask(): Boolean {
        return false
    }

    override fun needWait(): Boolean {
        return false
    }

    override fun dependencies(): List<Class<out StartupTask<*>>> {
        return listOf(
            FineLibStartup::class.java,
            HttpClientStartup::class.java,
            QDownloadStartup::class.java
        )
    }

    override fun create(context: Context): String {
        initH5Offline(context)
        return H5OfflineStartup::class.java.simpleName
    }

    fun initH5Offline(context: Context) {
        if (UtilBuild.isUpOreo()) {
            H5OfflineManager.apply {
                // 初始化
                init(context, NetImpl(), false)
                // 定时更新
                startTimeTask()
                // Runs after init and startTimeTask, so a value stored earlier by updateEnabled
                // reaches a manager that is already set up.
                H5OfflineController.startNow()
            }
        }
    }

    companion object H5OfflineController {

        private var enabled = false
        private var started = false

        @Synchronized
        fun updateEnabled(value: Boolean) {
            // Below Oreo the result stays false whatever is passed, so the manager is never
            // switched on there.
            val targetEnabled = UtilBuild.isUpOreo() && value
            // A refresh happens only on a change from off to on. Calling updateEnabled(true) twice
            // after start refreshes once.
            val shouldRefresh = targetEnabled && !enabled
            enabled = targetEnabled
            // Before startNow the value is only stored. startNow applies it later and refreshes
            // then if it is on.
            if (!started) {
                return
            }
            H5OfflineManager.apply {
                this.enabled = targetEnabled
                if (shouldRefresh) {
                    refreshConfig()
                }
            }
        }

        @Synchronized
        fun refreshOnForeground() {
            if (started && enabled) {
                H5OfflineManager.refreshConfig()
            }
        }

        @Synchronized
        private fun startNow() {
            started = true
            H5OfflineManager.apply {
                this.enabled = H5OfflineController.enabled
                if (enabled) {
                    refreshConfig()
                }
            }
        }
    }
}
