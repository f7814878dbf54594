/*
 * Startup task that sets up the Reyun, TalkingData and Umeng analytics SDKs with the app's
 * channel, but only in the app's main process, and switches Umeng page collection to automatic.
 * Both thread hooks return false, and create returns the class's simple name whatever the process.
 */
package com.ximalaya.qiqi.android.startup

import android.content.Context
import com.galtefen.startup.QStartup
import com.galtefen.startup.utils.ProcessUtils
import com.reyun.tracking.sdk.Tracking
import com.tendcloud.tenddata.TCAgent
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.ximalaya.qiqi.android.MainApplication

class InitAdAnalytics : QStartup<String>() {

    private fun initAdAnalytics(context: Context) {
        // Reyun gets the application instance, while the other two SDKs get the context passed to
        // create.
        Tracking.initWithKeyAndChannelId(MainApplication.instance, "YOUR_REYUN_APP_KEY", MainApplication.instance.getChannel())
        TCAgent.init(context, "YOUR_TALKINGDATA_APP_ID", MainApplication.instance.getChannel())
        UMConfigure.init(context, "YOUR_UMENG_APP_KEY", MainApplication.instance.getChannel(), 1, "")
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
    }

    override fun create(context: Context): String {
        if (ProcessUtils.isMainProcess(context)) {
            initAdAnalytics(context)
        }
        return InitAdAnalytics::class.java.simpleName
    }

    override fun callCreateOnMainThread(): Boolean {
        return false
    }

    override fun waitOnMainThread(): Boolean {
        return false
    }

}
