/*
 * Builds the A/B test configuration and starts the A/B test values; dependencies() orders it after
 * FineLibStartup and HttpClientStartup. create delegates to initAbTest and returns the class's
 * simple name. initAbTest gives the builder MMKV-backed storage, a signature, a log helper and an
 * id observer. It picks the environment, builds the config, then calls init before start.
 */
package com.ximalaya.qiqi.android.startup

import abtest.AbTestConfig
import abtest.AbTestValues
import android.content.Context
import com.talreto.common.android.lib.util.UtilLog
import com.galtefen.startup.QStartup
import com.galtefen.startup.StartupTask
import com.ximalaya.ting.android.xmabtest.Env
import inject.ApiEnv

class ABTestStartup : QStartup<String>() {
    override fun isReady(): Boolean = false
    override fun isEnabled(): Boolean = false

    override fun dependencies(): List<Class<out StartupTask<*>>> =
        listOf(FineLibStartup::class.java, HttpClientStartup::class.java)

    override fun create(context: Context): String {
        initAbTest(context)
        return ABTestStartup::class.java.simpleName
    }

    fun initAbTest(context: Context) {
        val builder =
            AbTestConfig.Builder(MmkvSpProvider(), ABTestSignature(context))
        // The environment follows the current API environment: ONLINE only when it reports
        // isOnline, TEST in every other case.
        val env = if (ApiEnv.getInstance(context).current.isOnline) {
            Env.ONLINE
        } else {
            Env.TEST
        }
        builder.setEnv(env).setLogHelper(AbTestLogHelper()).setIdObservable(AbTestIdObserver())
        val config = builder.build()
        AbTestValues.init(context, config, true)
        AbTestValues.start()
        UtilLog.d("InitABTest", "--------run init env $env")
    }
}
