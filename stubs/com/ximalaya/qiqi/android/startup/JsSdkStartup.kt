// Loop stand-in for the project's own src/main/java/com/ximalaya/qiqi/android/startup/JsSdkStartup.kt, which stays out of
// the build (the hybrid web container com.ximalaya.ting.android.hybridview, part web). MainApplication adds this task to its start-up list; here it starts
// no SDK and only reports its name. Delete this file when the real one compiles.
package com.ximalaya.qiqi.android.startup

import android.content.Context
import com.galtefen.startup.QStartup

class JsSdkStartup : QStartup<String>() {
    override fun create(context: Context): String = JsSdkStartup::class.java.simpleName
}
