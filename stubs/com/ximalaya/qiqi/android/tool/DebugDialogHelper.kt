// Loop stand-in for the project's own src/main/java/com/ximalaya/qiqi/android/tool/DebugDialogHelper.kt, which stays out of the
// build (UtilToast, ChannelContextProvider and the debug dialog's layout). Only applyEnvConfig, as
// the real one does it. Delete this file when the real one compiles.
package com.ximalaya.qiqi.android.tool

import com.ximalaya.qiqi.android.model.Store

object DebugDialogHelper {
    fun applyEnvConfig() {
        DisplayMode.mode = Store.Config.envConfig ?: DisplayMode.mode
    }
}
