// Loop stand-in for the project's own src/main/java/com/ximalaya/qiqi/android/tool/PermissionTipsHelper.kt,
// which stays out of the build (its dialog builds on dj.TipsBuilder, a decompiler name not yet
// pointed at its class). Only setRequestCode, which MainApplication calls, as the real one does it.
// Delete this file when the real one compiles.
package com.ximalaya.qiqi.android.tool

object PermissionTipsHelper {
    var requestCode: Int = 0
        private set

    fun setRequestCode(requestCode: Int) {
        this.requestCode = requestCode
    }
}
