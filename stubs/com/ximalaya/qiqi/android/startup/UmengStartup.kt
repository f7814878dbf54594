// Loop stand-in for the project's own src/main/java/com/ximalaya/qiqi/android/startup/UmengStartup.kt, which stays out of
// the build (adcenter/StoreReporter, oaid/OAIDHelper, excluded). MainApplication adds this task to its start-up list; here it starts
// no SDK and only reports its name. Delete this file when the real one compiles.
package com.ximalaya.qiqi.android.startup

import android.content.Context
import com.galtefen.startup.QStartup

class UmengStartup : QStartup<String>() {
    override fun create(context: Context): String = UmengStartup::class.java.simpleName
}
