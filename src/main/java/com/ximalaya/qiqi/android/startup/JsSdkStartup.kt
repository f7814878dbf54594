/*
 * Sets up the JSSDK core used by the hybrid web views, off the main thread and only in the main
 * process. It maps the display mode to the SDK's environment id and turns on SDK debug only in
 * mode zero, while leaving JsSdkLogger's debug output off. It also registers
 * DefaultPayActionManager as the PayService implementation in ServiceLocator.
 */
package com.ximalaya.qiqi.android.startup

import android.content.Context
import com.talreto.common.android.lib.util.UtilProcess
import com.galtefen.startup.QStartup
import com.ximalaya.qiqi.android.jssdk.JsSdkNetworkAdapter
import com.ximalaya.qiqi.android.jssdk.XmInitSdkProviderOrActions
import com.ximalaya.qiqi.android.tool.DisplayMode
import com.ximalaya.ting.android.hybridview.JsSdkCoreManager
import com.ximalaya.ting.android.hybridview.JsSdkLogger
import com.ximalaya.ting.android.opensdk.constants.BaseConstants
import locator.ServiceLocator
import app.pay.PayService
import pay.core.DefaultPayActionManager

/**
 *
 * @Description JSSDK 层初始化，和 HybridView 有关
 *
 */
class JsSdkStartup : QStartup<String>() {

    override fun isMainThreadTask(): Boolean {
        return false
    }

    override fun needWait(): Boolean {
        return false
    }

    override fun create(context: Context): String {
        val threat = UtilProcess.isMainProcess(context)
        // isMainProcess can return null, and only a true result counts, so other processes never
        // set up the SDK.
        if (threat == true) {
            initJsSdk(context)
        }
        return JsSdkStartup::class.java.simpleName
    }

    fun initJsSdk(context: Context){
        // Mode 0 maps to environment 2 and mode 1 to environment 1. Any other mode leaves
        // environmentId as it was.
        when(DisplayMode.getMode()){
            0 -> BaseConstants.environmentId = 2
            1 -> BaseConstants.environmentId = 1
        }
        JsSdkCoreManager.getInstance().run {
            setDebug(DisplayMode.isModeZero())
            init(context, XmInitSdkProviderOrActions::class.java, JsSdkNetworkAdapter())
        }
        JsSdkLogger.isDebug = false
        ServiceLocator.getInstance().register(PayService::class.java, DefaultPayActionManager::class.java)
    }
}
