// Loop stand-in for the project's own src/main/java/com/ximalaya/qiqi/android/container/usercenter/login/LoginProvider.kt, which
// stays out of the build (LoginUiCallback and the login SDK's LoginManager are not in yet). The
// stand-in LoginServiceImpl takes no callback. Delete this file when the real one compiles.
package com.ximalaya.qiqi.android.container.usercenter.login

object LoginProvider {
    @JvmStatic
    fun loginService(): Any? = null
}
