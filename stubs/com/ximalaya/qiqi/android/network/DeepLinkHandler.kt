// Loop stand-in for the project's own src/main/java/com/ximalaya/qiqi/android/network/DeepLinkHandler.kt, which stays out of the
// build (network/SchemaController needs the screens of parts nav, navx and users). No route is
// known here, so no link is taken. Delete this file when the real one compiles.
package com.ximalaya.qiqi.android.network

import android.app.Activity

object DeepLinkHandler {
    @JvmStatic
    fun handle(activity: Activity, url: String): Boolean = false
}
