// Loop stand-in for the project's own src/main/java/com/galtefen/android/loginbusiness/serviceImpl/LoginServiceImpl.kt, which
// stays out of the build (the login SDK com.ximalaya.ting.android.loginservice is not written).
// Only the quick-login preload the launcher calls: no carrier pre-verification is available here,
// so it always reports a failure and the caller falls back to the plain login page.
// Delete this file when the real one compiles.
package com.galtefen.android.loginbusiness.serviceImpl

import android.app.Activity
import com.galtefen.android.loginbusiness.callback.PreloadCallback

class LoginServiceImpl(private val loginUiCallback: Any?) {
    fun preload(activity: Activity, callback: PreloadCallback) {
        callback.onPreloadError(-1, "quick login unavailable")
    }
}
