/*
 * Page monitor startup task that runs only in the main process. It sets global MonitorConfig and
 * PageMonitor parameters: buffer size, a sample size derived from screen density, the similarity
 * threshold, a hidden report, and the pixel-check interval and timeout.
 */
package com.ximalaya.qiqi.android.startup

import android.content.Context
import com.talreto.common.android.lib.util.UtilProcess
import com.galtefen.startup.QStartup
import com.ximalaya.qiqi.android.MainApplication
import com.ximalaya.ting.android.pagemonitor.MonitorConfig
import com.ximalaya.ting.android.pagemonitor.PageMonitor
import kotlin.math.max

/** 页面监控初始化 */
class PageMonitorStartup : QStartup<String?>() {
    override fun isReady(): Boolean = false

    override fun isEnabled(): Boolean = false

    override fun create(context: Context): String? {
        // A null process check counts as not main, so monitoring stays unconfigured.
        if (UtilProcess.isMainProcess(context) == true) {
            initPageMonitor()
        }
        return PageMonitorStartup::class.java.simpleName
    }

    private fun initPageMonitor() {
        // 16 MiB, that is 16,777,216.
        MonitorConfig.maxBufferSize = 1024 * 1024 * 16
        // Density is truncated and then floored at 2, so 1.5 gives 2 and 3.0 gives 3.
        MonitorConfig.minSampleSize = max(MainApplication.getInstance().resources.displayMetrics.density.toInt(), 2)
        MonitorConfig.similarityThreshold = 0.999f
        PageMonitor.setShowReport(false)
        PageMonitor.pixelCheckInterval = 500
        PageMonitor.pixelCheckTimeout = 5000
    }
}
