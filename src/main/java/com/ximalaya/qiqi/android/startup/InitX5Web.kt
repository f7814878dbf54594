/*
 * Prepares the X5 (TBS) WebView SDK. It applies loader settings, then begins X5 environment
 * initialization with a callback that only logs. On Android P and above, it gives each known
 * secondary process its own WebView data directory. It declares no dependencies, runs off the main
 * thread, and the main thread waits for it.
 */
package com.ximalaya.qiqi.android.startup

import android.app.Application
import android.content.Context
import android.os.Build
import com.talreto.common.android.lib.util.UtilLog
import com.galtefen.startup.QStartup
import com.tencent.smtt.sdk.QbSdk
import com.tencent.smtt.sdk.WebView
import lib.shared.base.core.util.WebViewDataDirHelper

class InitX5Web : QStartup<String>() {

    companion object {
        private const val COCOS_PROCESS_NAME = "xmccengine"
        private const val LEBO_PROCESS_NAME = "lelinkps"
        private const val TAG = "InitX5Web"
    }

    override fun create(context: Context): String {
        initX5Web(context)
        return InitX5Web::class.java.simpleName
    }

    private fun initX5Web(context: Context) {
        // The settings map goes to initTbsSettings before initX5Environment, so it is in place
        // when initialization begins.
        val cb = HashMap<String, Any>()
        cb["use_speedy_classloader"] = true
        cb["use_dexloader_service"] = true
        QbSdk.initTbsSettings(cb)

        // Neither callback acts on its result; a failed view init (result false) is only logged.
        QbSdk.initX5Environment(context, object: QbSdk.PreInitCallback {
            override fun onCoreInitFinished() {
                UtilLog.d("QbSdk", "onCoreInitFinished")
            }

            override fun onViewInitFinished(result: Boolean) {
                UtilLog.d("QbSdk", "onViewInitFinished:${result}")
            }
        })

        // Application.getProcessName exists only from API 28, so older devices get no per-process
        // directory setup here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val processName = Application.getProcessName()
            UtilLog.d(TAG, "-----initX5Web processName $processName")
            // Cases are checked in order and the first substring match wins. A name containing
            // both "player" and "xmccengine" takes the "player" suffix. On P and above, Android
            // needs a distinct WebView data directory for each process that uses WebView.
            when {
                processName.contains("player") -> {
                    WebView.setDataDirectorySuffix("player")
                    WebViewDataDirHelper.setupDataDirectory(context, "player")
                }
                processName.contains(COCOS_PROCESS_NAME) -> {
                    WebView.setDataDirectorySuffix(COCOS_PROCESS_NAME)
                    WebViewDataDirHelper.setupDataDirectory(context, COCOS_PROCESS_NAME)
                }
                processName.contains(LEBO_PROCESS_NAME) -> {
                    WebView.setDataDirectorySuffix(LEBO_PROCESS_NAME)
                    WebViewDataDirHelper.setupDataDirectory(context, LEBO_PROCESS_NAME)
                }
                else -> WebViewDataDirHelper.setupDataDirectory(context, "")
            }
        }
    }
    override fun callCreateOnMainThread(): Boolean {
        return false
    }

    override fun waitOnMainThread(): Boolean = true
}
