/*
 * Startup task that installs a PlayerRequestProviderImpl, built from the context passed to create,
 * as the request provider of CommonRequestForMain. It returns the class's simple name and
 * overrides no dependency list.
 */
package com.ximalaya.qiqi.android.startup

import android.content.Context
import com.galtefen.startup.QStartup
import com.ximalaya.qiqi.android.tool.player.PlayerRequestProviderImpl
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequestForMain

class RequestProviderStartup : QStartup<String?>() {
    override fun isReady(): Boolean {
        return false
    }

    override fun isEnabled(): Boolean {
        return false
    }

    override fun create(context: Context): String {
        initRequestProvider(context)
        return RequestProviderStartup::class.java.simpleName
    }

    private fun initRequestProvider(context: Context) {
        CommonRequestForMain.setRequestProvider(PlayerRequestProviderImpl(context))
    }
}
