/*
 * Starts the Cocos runtime through ORT after FineLib, the HTTP client and the download task. It
 * then copies the stored sit-posture switch into SitPostureCorrectManager and installs a launch
 * listener. When ORT reports a launch, the listener builds a WebViewCallback from the activity and
 * extra. It runs that callback on the shared thread pool, passing the business string.
 */
package com.ximalaya.qiqi.android.startup

import android.app.Activity
import android.content.Context
import com.albera.xmdisney.module.sitposture.SitPostureCorrectManager
import com.galtefen.startup.QStartup
import com.galtefen.startup.StartupTask
import com.ximalaya.qiqi.android.model.Store
import com.ximalaya.qiqi.android.share.WebViewCallback
import com.ximalaya.qiqi.android.tool.ThreadPoolManager
import com.ximalaya.ting.kid.cocos.CocosLaunchListener
import com.ximalaya.ting.kid.cocos.ORT
import inject.ApiEnv

/**
 * ORT 能力初始化，并设置坐姿检测开关
 *
 */
class SitPostureStartup : QStartup<String>() {

    override fun isMainThreadTask(): Boolean {
        return false
    }

    override fun needWait(): Boolean {
        return false
    }

    override fun dependencies(): List<Class<out StartupTask<*>>> {
        return listOf(FineLibStartup::class.java,
            HttpClientStartup::class.java,
            QDownloadStartup::class.java)
    }

    override fun create(context: Context): String {
        initOrt(context)
        return SitPostureStartup::class.java.simpleName
    }

    fun initOrt(context: Context) {
        // The runtime gets the same ApiEnv config that the HTTP client's request info is built
        // from.
        ORT.initCocosRuntime(
            context,
            ApiEnv.getInstance(context).getConfig()
        )
        SitPostureCorrectManager.sitPostureSwitch = Store.Config.sitPostureSwitch
        ORT.setListener(ShareActionListener())
    }

    /**
     * Holds no state of its own, so the single instance passed to ORT.setListener serves every
     * launch.
     */
    private class ShareActionListener : CocosLaunchListener {
        override fun onLaunch(activity: Activity?, business: String?, extra: String?) {
            // The activity may be null. extra goes to the constructor and business to executeOn.
            val cb = WebViewCallback(
                activity,
                null,
                extra
            )
            cb.executeOn(ThreadPoolManager.getInstance().threadPool, business)
        }
    }
}
