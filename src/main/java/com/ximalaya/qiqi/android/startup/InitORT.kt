/*
 * Initialises OrtManager with the web service environment from EnvProvider, then copies the
 * sitting-posture switch from Store.Config into SitPostureCorrectManager. It lists InitFineLib as
 * its dependency and has no process check, so it runs in whichever process creates it.
 */
package com.ximalaya.qiqi.android.startup

import android.content.Context
import com.albera.xmdisney.module.sitposture.SitPostureCorrectManager
import com.galtefen.startup.QStartup
import com.galtefen.startup.Startup
import com.ximalaya.qiqi.android.model.Store
import lib.app.base.common.config.env.EnvProvider
import lib.app.sdk.data.ort.OrtManager

/**
 * description 姿势矫正组件
 */
class InitORT: QStartup<String>() {

    override fun callCreateOnMainThread(): Boolean {
        return false
    }

    override fun waitOnMainThread(): Boolean {
        return false
    }

    override fun create(context: Context): String {
        initORT(context)
        return InitORT::class.java.simpleName
    }

    override fun dependencies(): List<Class<out Startup<*>>> {
        return listOf(InitFineLib::class.java)
    }

    private fun initORT(context: Context){
        OrtManager.init(
            context,
            EnvProvider.getInstance(context).provideWebServiceEnv()
        )
        // The switch value is read once here; this task does not pass later changes in
        // Store.Config on to SitPostureCorrectManager.
        SitPostureCorrectManager.setSitPostureSwitch(Store.Config.sitPostureSwitch)
    }
}
