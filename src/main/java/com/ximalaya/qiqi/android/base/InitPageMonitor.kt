/*
 * Links a web page to a PageMonitor white-screen check and reports each outcome through
 * WebViewTrace.trackPageState. startWhiteScreenCheck reads the remote switch and registers the
 * listener on the PageMonitor class, and bindWebView records the start time and starts monitoring
 * a target. The page lifecycle methods forward to the monitor instance. Each listener callback
 * sends a result code, the page URL, a load state derived from the WebPageProxy and the time since
 * bindWebView. stopWhiteScreenCheck removes that same listener.
 */
package com.ximalaya.qiqi.android.base

import com.talreto.common.android.lib.util.UtilLog
import com.ximalaya.ting.android.pagemonitor.MonitorTarget
import com.ximalaya.ting.android.pagemonitor.PageCheckResult
import com.ximalaya.ting.android.pagemonitor.PageMonitor
import com.ximalaya.ting.android.pagemonitor.PageMonitorListener
import config.ConfigStore

class InitPageMonitor(private val webPageProxy: WebPageProxy) {

    private val monitor = PageMonitor()

    /**
     * Zero until bindWebView runs; every reported costTime is measured from it.
     */
    private var startTime = 0L

    /**
     * The check is enabled only when the SDK config value is exactly "1"; a missing key falls back
     * to "0".
     */
    fun startWhiteScreenCheck() {
        // H5白屏检测开关
        PageMonitor.setH5CheckEnabled(
            ConfigStore.getSdkConfig().getString("SDKControl", "CheckWhiteScreen_Android", "0") == "1"
        )

        PageMonitor.addMonitorListener(monitorCallback)

    }

    /**
     * Loading is tested first: 0 when not loading even if loaded, 2 when loading and loaded, 1
     * when loading but not yet loaded.
     */
    fun computePageState() = when {
        !webPageProxy.isPageLoading() -> 0
        webPageProxy.isPageLoaded() -> 2
        else -> 1
    }

    fun onPageCreate() {
        monitor.onPageCreate()
    }

    fun onPageStart() {
        monitor.onPageFinish()
    }

    fun onPageResume() {
        monitor.onPageLoadStart()
    }

    fun onPagePause() {
        monitor.onPageStop()
    }

    fun onPageStop() {
        monitor.onViewCreate()
    }

    fun stopWhiteScreenCheck() {
        PageMonitor.removeMonitorListener(monitorCallback)
    }

    // 上报结果码：2 检测完成，1 超时，0 检测出错
    private val monitorCallback = object : PageMonitorListener {

        override fun onTimeOut() {
            // Cost is wall-clock milliseconds since bindWebView, e.g. bound at 1000 and timed out
            // at 6000 gives 5000.
            val costTime = System.currentTimeMillis() - startTime
            UtilLog.d(TAG, "onTimeOut")
            WebViewTrace.trackPageState(
                1,
                webPageProxy.getPageUrl(),
                computePageState(),
                costTime,
                webPageProxy.getMonitorParams()
            )
        }

        override fun onCheckResult(result: PageCheckResult) {
            UtilLog.d(TAG, "onResult")
            val costTime = System.currentTimeMillis() - startTime
            WebViewTrace.trackPageState(
                2,
                webPageProxy.getPageUrl(),
                computePageState(),
                costTime,
                webPageProxy.getMonitorParams()
            )
        }


        override fun onMonitorError(errorCode: Int, errorMsg: String) {
            UtilLog.d(TAG, "onMonitorError code = $errorCode msg = $errorMsg")
            val costTime = System.currentTimeMillis() - startTime
            WebViewTrace.trackPageState(
                0,
                webPageProxy.getPageUrl(),
                computePageState(),
                costTime,
                webPageProxy.getMonitorParams()
            )
        }

    }

    fun bindWebView(webView: MonitorTarget) {
        startTime = System.currentTimeMillis()
        monitor.startMonitor(webView)
    }

    private companion object {
        private const val TAG = "InitPageMonitor"
    }
}
