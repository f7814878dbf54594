// Loop stand-in for the project's own src/main/java/com/ximalaya/qiqi/android/startup/XmTraceStartup.kt, which stays out of
// the build (trace SDK UploadLogger, part modules). MainApplication adds this task to its start-up list; here it starts
// no SDK and only reports its name. Delete this file when the real one compiles.
package com.ximalaya.qiqi.android.startup

import android.content.Context
import com.galtefen.startup.QStartup

class XmTraceStartup : QStartup<String>() {
    override fun create(context: Context): String = XmTraceStartup::class.java.simpleName
}
