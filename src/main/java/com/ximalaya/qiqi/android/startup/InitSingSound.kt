/*
 * Startup task that decides, from remote config, whether to initialize SingSoundManager for the
 * channel built into this APK, and is marked for the ":xmccengine" process. It runs after InitORT,
 * InitConfigCenter and InitTrace, because it reads ConfigCenter and reports failures through
 * SingSoundManager tracking. create runs off the main thread, and the main thread does not wait
 * for it.
 */
package com.ximalaya.qiqi.android.startup

import android.content.Context
import com.talreto.common.android.lib.util.UtilLog
import com.albera.xmdisney.module.singsound.SingSoundManager
import com.galtefen.startup.QStartup
import com.galtefen.startup.Startup
import com.galtefen.startup.annotation.MultipleProcess
import com.ximalaya.qiqi.android.MainApplication
import lib.shared.sdk.core.config.ConfigCenter

@MultipleProcess(process = ":xmccengine")
class InitSingSound : QStartup<String>() {
    companion object {
        const val TAG = "initSingSound"
    }

    override fun dependencies(): List<Class<out Startup<*>>> =
        listOf(
            InitORT::class.java,
            InitConfigCenter::class.java,
            InitTrace::class.java
        )

    override fun create(context: Context): String {
        initSingSound(context)
        return InitSingSound::class.java.simpleName
    }

    private fun initSingSound(context: Context){
        try {
            val channelInApk = MainApplication.app.channelID()
            val openChannel = ConfigCenter.getInstance().getString(
                "SDKControl",
                "SingSound_Channel_Android",
                ""
            )
            // An empty config value splits to a single empty entry, so it matches no real channel.
            // "a,b" gives ["a","b"]. Entries are not trimmed, so "a, b" holds " b".
            val channels = openChannel.split(",")
            UtilLog.d(TAG, "openChannel:$channels==========channelInApk:$channelInApk")
            // "all" is compared against the whole config string, so a value like "all,x" enables
            // only channels that are listed exactly.
            if (openChannel == "all" || channels.contains(channelInApk)) {
                SingSoundManager.init(context, channelInApk);
            }
        } catch (e: Exception) {
            e.printStackTrace()
            UtilLog.d(TAG, "initSingSound failed!")
            SingSoundManager.trackSingSoundEvent(SingSoundManager.TrackType.INIT,
                "unknown",
                e.message,
                MainApplication.app.channelID())
        }
    }

    override fun callCreateOnMainThread(): Boolean = false

    override fun waitOnMainThread(): Boolean = false
}
