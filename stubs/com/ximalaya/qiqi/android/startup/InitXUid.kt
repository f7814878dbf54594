// Loop stand-in for the project's own src/main/java/com/ximalaya/qiqi/android/startup/InitXUid.kt,
// which stays out of the build (the xuid SDK's app key through encryptservice.EncryptUtil.getAppKey
// and HttpClientStartup.onXuidUpdated are not in yet). Only the members MainApplication calls: no
// xuid service is reachable here, so no xuid is known and reports are dropped as before init.
// Delete this file when the real one compiles.
package com.ximalaya.qiqi.android.startup

import android.content.Context

object InitXUid {
    fun init(applicationContext: Context) {}
    fun initSMAndQueryId(context: Context) {}
    fun getXuid2(): String = ""
    fun fetchXuid(): String = getXuid2()
    fun reportEvent(event: String) {}
}
