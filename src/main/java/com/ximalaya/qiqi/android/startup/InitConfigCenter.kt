/*
 * Startup task that initializes ConfigCenter with the given context in any process that runs it,
 * ordered after HttpClientStartup. Both thread hooks return false, and create returns the class's
 * simple name.
 */
package com.ximalaya.qiqi.android.startup

import android.content.Context
import com.galtefen.startup.QStartup
import com.galtefen.startup.StartupTask
import common.app.client.core.remote.config.ConfigCenter

class InitConfigCenter : QStartup<String>() {

    private fun initConfigCenter(context: Context) {
        ConfigCenter.init(context)
    }

    override fun create(context: Context): String {
        initConfigCenter(context)
        return InitConfigCenter::class.java.simpleName
    }

    /** The load goes through the app's HTTP client, which HttpClientStartup sets up. */
    override fun dependencies(): List<Class<out StartupTask<*>>> {
        return listOf(HttpClientStartup::class.java)
    }

    override fun callCreateOnMainThread(): Boolean {
        return false
    }

    override fun waitOnMainThread(): Boolean {
        return false
    }

}
