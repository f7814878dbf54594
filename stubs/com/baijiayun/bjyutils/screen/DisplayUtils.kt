// Stand-in for the live SDK's (com.baijiayun) display helper: the screen height in pixels; hiding
// the navigation bar of a window (immersive).
package com.baijiayun.bjyutils.screen

import android.content.Context
import android.view.View
import android.view.Window

object DisplayUtils {
    @JvmStatic
    @Suppress("DEPRECATION")
    fun hideBottomUIMenu(window: Window) {
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
    }

    @JvmStatic
    fun getScreenHeightPixels(context: Context) = context.resources.displayMetrics.heightPixels
}
