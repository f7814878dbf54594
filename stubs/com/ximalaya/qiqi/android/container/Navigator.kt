// Loop stand-in for the project's own src/main/java/com/ximalaya/qiqi/android/container/Navigator.kt, which stays out of the build
// (it opens the screens of parts nav, navx, users, live and the course engine). Only the member the
// launcher calls: it opens the login screen by its class name, as the real one does through
// LoginActivity.start. Delete this file when the real one compiles.
package com.ximalaya.qiqi.android.container

import android.app.Activity
import android.content.Intent
import android.os.Bundle

object Navigator {
    fun toLoginPage(activity: Activity?, params: Bundle? = null) {
        if (activity == null) return
        val intent = Intent().setClassName(activity, "com.ximalaya.qiqi.android.container.usercenter.LoginActivity")
        if (params != null) intent.putExtras(params)
        activity.startActivity(intent)
    }
}
