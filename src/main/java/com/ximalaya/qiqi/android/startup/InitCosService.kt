/*
 * Startup task, tagged with the ":xmccengine" process, that initializes CosServiceManager with the
 * context once OrtCocosStartup has been created. Both thread hooks return false, and create
 * returns the class's simple name.
 */
package com.ximalaya.qiqi.android.startup

import android.content.Context
import com.albera.xmdisney.module.cos.CosServiceManager
import com.galtefen.startup.QStartup
import com.galtefen.startup.Startup
import com.galtefen.startup.annotation.MultipleProcess

/**
 * The annotation only carries the process suffix; create itself makes no process check.
 */
@MultipleProcess(":xmccengine")
class InitCosService : QStartup<String>() {
    private fun initCosService(context: Context) {
        CosServiceManager.init(context)
    }

    /**
     * OrtCocosStartup is created before the COS service starts.
     */
    override fun dependencies(): List<Class<out Startup<*>>> {
        return listOf(OrtCocosStartup::class.java)
    }

    override fun create(context: Context): String {
        initCosService(context)
        return InitCosService::class.java.simpleName
    }

    override fun callCreateOnMainThread(): Boolean {
        return false
    }

    override fun waitOnMainThread(): Boolean {
        return false
    }
}
