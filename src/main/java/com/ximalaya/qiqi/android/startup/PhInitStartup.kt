/*
 * Marks the application as warm through WarmStateTracker. dependencies() orders it after
 * HttpClientStartup, QDownloadStartup and OrtCocosStartup. isEnabled returns true, and create
 * makes only that one call before returning the class's simple name.
 */
package com.ximalaya.qiqi.android.startup

import android.content.Context
import com.galtefen.startup.QStartup
import com.galtefen.startup.StartupTask
import app.warm.WarmStateTracker

class PhInitStartup : QStartup<String>() {

    override fun isReady(): Boolean = false
    override fun isEnabled(): Boolean = true

    override fun dependencies(): List<Class<out StartupTask<*>>> =
        listOf(
            HttpClientStartup::class.java,
            QDownloadStartup::class.java,
            OrtCocosStartup::class.java
        )

    override fun create(context: Context): String {
        WarmStateTracker.onApplicationWarm()
        return PhInitStartup::class.java.simpleName
    }
}
