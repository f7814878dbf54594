// Loop stand-in for the project's own src/main/java/com/ximalaya/qiqi/android/tool/AppLauncher.kt, which stays out of the build
// (tool/update/AppMarketHelper, RomUtils). Only setLaunchState, as the real one does it.
// Delete this file when the real one compiles.
package com.ximalaya.qiqi.android.tool

object AppLauncher {
    var launchFlag: Boolean = false
        private set
    var launchConfig: String = ""
        private set

    fun setLaunchState(flag: Boolean, config: String) {
        launchConfig = config
        launchFlag = flag
    }
}
