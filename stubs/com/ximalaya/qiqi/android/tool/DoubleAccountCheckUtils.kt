// Loop stand-in for the project's own src/main/java/com/ximalaya/qiqi/android/tool/DoubleAccountCheckUtils.kt, which stays out of
// the build (network/NetworkApi, DoubleAccountActivity). Without the account check request no second
// account is known, so the normal login path runs. Delete this file when the real one compiles.
package com.ximalaya.qiqi.android.tool

import android.app.Activity

object DoubleAccountCheckUtils {
    fun checkDoubleAccount(context: Activity, loginType: Int, onNormalLogin: () -> Unit, onDoubleAccount: () -> Unit) {
        onNormalLogin()
    }
}
