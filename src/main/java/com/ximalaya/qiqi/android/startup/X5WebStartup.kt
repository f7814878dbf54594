/*
 * Sets up the Tencent X5 web engine through QbSdk at most once per process. initX5 uses a volatile
 * flag with double-checked locking on the companion object. It passes the application context
 * rather than the caller's context. initQbSdk first calls UtilWebView.tryLockOrRecreateFile on
 * Android P and above. It then turns off ID access, allows downloads without Wi-Fi, applies TBS
 * settings and starts the environment with a callback that only logs.
 */
package com.ximalaya.qiqi.android.startup

import android.content.Context
import android.os.Build
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.UtilWebView
import com.galtefen.startup.QStartup
import com.tencent.smtt.sdk.QbSdk

class X5WebStartup : QStartup<String>(){
    override fun isReady(): Boolean = false
    override fun isEnabled(): Boolean = false

    override fun create(context: Context): String {
        initX5(context)
        return X5WebStartup::class.java.simpleName
    }

    companion object {
        @Volatile
        private var initialized: Boolean = false

        // Double-checked so the X5 environment is only set up once
        @JvmStatic
        fun initX5(context: Context) {
            // Fast path without taking the lock once initialized is set.
            if (initialized) {
                return
            }

            synchronized(this) {
                // The second check stops two threads that both passed the fast path from
                // initializing twice.
                if (!initialized) {
                    initQbSdk(context.applicationContext)
                    // The flag is set only after initQbSdk returns, so if that call throws, a
                    // later call tries again.
                    initialized = true
                }
            }
        }

        fun initQbSdk(context: Context) {
            initX5Web(context)
            // Both TBS flags are set to true in this map, and initTbsSettings runs ahead of
            // initX5Environment.
            val map: HashMap<String, Any> = HashMap()
            map["use_speedy_classloader"] = true
            map["use_dexloader_service"] = true
            QbSdk.canGetAndroidId(false)
            QbSdk.canGetDeviceId(false)
            QbSdk.canGetSubscriberId(false)
            QbSdk.setDownloadWithoutWifi(true)
            QbSdk.initTbsSettings(map)
            QbSdk.initX5Environment(context, X5PreInitCallback())
        }

        fun initX5Web(context: Context) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                UtilLog.d("InitX5Web","-----initX5Web")
                UtilWebView.tryLockOrRecreateFile(context,"")
            }
        }

        private class X5PreInitCallback : QbSdk.PreInitCallback {
            override fun onCoreInitFinished() {
                UtilLog.d("QbSdk", "onCoreInitFinished")
            }

            override fun onViewInitFinished(result: Boolean) {
                UtilLog.d("QbSdk", "onViewInitFinished:$result")
            }
        }
    }
}
