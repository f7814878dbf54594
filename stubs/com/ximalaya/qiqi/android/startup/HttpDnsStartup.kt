// Loop stand-in for the project's own src/main/java/com/ximalaya/qiqi/android/startup/HttpDnsStartup.kt, which stays out of
// the build (DnsInitializer, DnsListener and the HTTP-DNS pieces). MainApplication adds this task to its start-up list; here it starts
// no SDK and only reports its name. Delete this file when the real one compiles.
package com.ximalaya.qiqi.android.startup

import android.content.Context
import com.galtefen.startup.QStartup

class HttpDnsStartup : QStartup<String>() {
    override fun create(context: Context): String = HttpDnsStartup::class.java.simpleName
}
