// Loop stand-in for the project's own src/main/java/com/ximalaya/qiqi/android/startup/H5OfflineStartup.kt, which stays out of
// the build (h5offline/H5OfflineManager, excluded). MainApplication adds this task to its start-up list; here it starts
// no SDK and only reports its name. Delete this file when the real one compiles.
package com.ximalaya.qiqi.android.startup

import android.content.Context
import com.galtefen.startup.QStartup

class H5OfflineStartup : QStartup<String>() {
    override fun create(context: Context): String = H5OfflineStartup::class.java.simpleName

    companion object {
        /** Nothing to refresh without the offline package manager. */
        fun refreshOnForeground() {}
    }
}
