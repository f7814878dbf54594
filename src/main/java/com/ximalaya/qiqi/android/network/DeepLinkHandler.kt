package com.ximalaya.qiqi.android.network

import android.app.Activity

/**
 * Handles a link that reaches an already running activity (onNewIntent): web links open in the
 * web page, the app's own schemes go to their screens, all as SchemaController.handleJump routes
 * them. Returns whether the link was taken.
 */
object DeepLinkHandler {
    @JvmStatic
    fun handle(activity: Activity, url: String): Boolean = SchemaController.handleJump(activity, url)
}
