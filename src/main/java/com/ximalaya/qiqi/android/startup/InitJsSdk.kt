/*
 * Initialises the JsSdk core in the main process only, with InitSwitchConfigManager listed as its
 * dependency. It first sets BaseConstants.environmentId from AppEnv.environment(), then sets debug
 * mode from AppEnv.isDebug(). Finally it hands JsSdkCoreManager the XmInitSdkProviderOrActions
 * class and a new JsSdkNetworkAdapter.
 */
package com.ximalaya.qiqi.android.startup

import android.content.Context
import com.galtefen.startup.QStartup
import com.galtefen.startup.Startup
import com.galtefen.startup.utils.ProcessUtils
import com.ximalaya.qiqi.android.jssdk.JsSdkNetworkAdapter
import com.ximalaya.qiqi.android.jssdk.XmInitSdkProviderOrActions
import com.ximalaya.ting.android.hybridview.JsSdkCoreManager
import com.ximalaya.ting.android.opensdk.constants.BaseConstants
import lib.app.base.common.util.AppEnv

/*
 * description: JsSdk 组件
 */
class InitJsSdk : QStartup<String>() {

    override fun callCreateOnMainThread(): Boolean {
        return false
    }

    override fun waitOnMainThread(): Boolean {
        return false
    }

    override fun create(context: Context): String {
        if (ProcessUtils.isMainProcess(context)) {
            init(context)
        }
        return InitJsSdk::class.java.simpleName
    }

    override fun dependencies(): List<Class<out Startup<*>>> {
        return listOf(InitSwitchConfigManager::class.java)
    }

    private fun init(context: Context) {
        // Maps 0 to 2, 1 to 1 and 2 to 6. This when has no else branch, so any other value leaves
        // environmentId at whatever it held before.
        when (AppEnv.environment()) {
            0 -> BaseConstants.environmentId = 2
            1 -> BaseConstants.environmentId = 1
            2 -> BaseConstants.environmentId = 6
        }
        val sdkCoreManager = JsSdkCoreManager.getInstance()
        sdkCoreManager.setDebug(AppEnv.isDebug())
        sdkCoreManager.init(
            context,
            XmInitSdkProviderOrActions::class.java,
            JsSdkNetworkAdapter()
        )
    }
}
