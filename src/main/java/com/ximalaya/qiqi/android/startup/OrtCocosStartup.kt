/*
 * Cocos runtime startup task that runs after the FineLib, HttpClient and QDownload startups. It
 * reads two remote switches from ConfigStore: one decides automatic update checks for in-app zips
 * and the other decides bundled config. It then initializes the runtime with the current API
 * environment and copies the sit-posture switch from Store.Config. Only after that does it
 * register a launch listener, which turns each Cocos launch request into a share callback executed
 * on the shared thread pool.
 */
package com.ximalaya.qiqi.android.startup

import android.app.Activity
import android.content.Context
import com.talreto.common.android.lib.util.UtilDevice
import com.talreto.common.android.lib.util.UtilLog
import com.albera.xmdisney.module.sitposture.SitPostureCorrectManager
import com.galtefen.startup.QStartup
import com.galtefen.startup.StartupTask
import com.ximalaya.qiqi.android.model.Store
import com.ximalaya.qiqi.android.share.CocosShareCallback
import com.ximalaya.qiqi.android.tool.ThreadPoolManager
import com.ximalaya.ting.kid.cocos.CocosLaunchListener
import com.ximalaya.ting.kid.cocos.ORT
import config.ConfigStore
import inject.ApiEnv

/** ORT Cocos 运行时初始化 */
class OrtCocosStartup : QStartup<String?>() {
    override fun isReady(): Boolean = false

    override fun isEnabled(): Boolean = false

    override fun dependencies(): List<Class<out StartupTask<*>>> {
        return listOf(FineLibStartup::class.java, HttpClientStartup::class.java, QDownloadStartup::class.java)
    }

    override fun create(context: Context): String {
        // The default of 1 keeps hot update on when the key is absent.
        val hotUpdateConfig = ConfigStore.getInstance().getInt(
            "AppVersion", "QMCocosHotUpdateConfig", 1 /* open */
        )
        // 是否开启ORT热更新能力
        val hotUpdateEnable: Boolean = when (hotUpdateConfig) {
            0 -> false
            1 -> true
            // Mode 2 enables hot update only on non-tablet devices, so a phone yields true and a
            // tablet false; any value other than 0, 1 and 2 also enables it.
            2 -> !UtilDevice.isTablet(context)
            else -> true
        }
        // 是否开启Cocos InApp能力
        val inAppEnable: Boolean = ConfigStore.getInstance().getBool(
            "SDKControl", "QMCocosInAppAndroidEnable", true
        )
        UtilLog.d("InitORTForCocos", "[InitPerf] InitORTForCocos create hotUpdateEnable=$hotUpdateEnable inAppEnable=$inAppEnable")
        // 1.先初始化引擎
        ORT.initCocosRuntime(
            context, ApiEnv.getInstance(context).getEnv(), autoCheckUpdateWhenZipInApp = hotUpdateEnable, bundledConfig = inAppEnable
        )
        // 设置坐姿纠正开关
        SitPostureCorrectManager.sitPostureSwitch = Store.Config.sitPostureSwitch
        // 2.设置分享动作
        ORT.setListener(OrtShareCallback())
        return OrtCocosStartup::class.java.simpleName
    }

    class OrtShareCallback : CocosLaunchListener {
        override fun onLaunch(
            activity: Activity?, param: String?, callbackId: String?
        ) {
            // A new callback is created for each launch, bound to that activity and callbackId,
            // and param is passed as its execution argument.
            CocosShareCallback(activity, callbackId).executeOn(
                ThreadPoolManager.getInstance().threadPool, param
            )
        }
    }
}
