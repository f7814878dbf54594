/*
 * Startup task that calls SwitchConfigManager.init() once InitFineLib has run. It runs off the
 * main thread without the main thread waiting, and returns its class's simple name.
 */
package com.ximalaya.qiqi.android.startup

import android.content.Context
import com.galtefen.startup.QStartup
import com.galtefen.startup.Startup
import lib.shared.base.core.util.SwitchConfigManager

class InitSwitchConfigManager: QStartup<String>() {
    override fun dependencies(): List<Class<out Startup<*>>> {
        return listOf(InitFineLib::class.java)
    }

    override fun create(context: Context): String {
        SwitchConfigManager.init()
        return InitSwitchConfigManager::class.java.simpleName
    }

    override fun callCreateOnMainThread(): Boolean {
        return false
    }

    override fun waitOnMainThread(): Boolean = false
}
