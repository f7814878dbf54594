/*
 * Supplies page URL, tracking parameters and loading flags to InitPageMonitor.
 */
package com.ximalaya.qiqi.android.base

interface WebPageProxy {

    fun getPageUrl(): String

    fun getMonitorParams(): Map<String, String>

    fun isPageLoading(): Boolean

    fun isPageLoaded(): Boolean

}
