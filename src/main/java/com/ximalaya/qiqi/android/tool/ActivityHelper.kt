package com.ximalaya.qiqi.android.tool

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.WindowManager
import androidx.annotation.IdRes
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat

/**
 * Window set-up for full-screen activities: the content is laid out behind the system bars, and the
 * views given to applyEdgeToEdge are padded by the bars' insets.
 */
object ActivityHelper {

    @JvmStatic
    fun initialize(activity: Activity) {
        WindowCompat.setDecorFitsSystemWindows(activity.window, false)
    }

    @JvmStatic
    fun transparentStatusBar(activity: Activity) {
        val window = activity.window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
    }

    /** Pads [contentId] by the status bar height and [bottomId] by the navigation bar height. */
    @JvmStatic
    fun applyEdgeToEdge(activity: Activity, @IdRes contentId: Int, @IdRes bottomId: Int) {
        activity.findViewById<View>(contentId)?.let { content ->
            val top = content.paddingTop
            ViewCompat.setOnApplyWindowInsetsListener(content) { view, insets ->
                val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                view.setPadding(view.paddingLeft, top + bars.top, view.paddingRight, view.paddingBottom)
                insets
            }
        }
        activity.findViewById<View>(bottomId)?.let { bottom ->
            val base = bottom.paddingBottom
            ViewCompat.setOnApplyWindowInsetsListener(bottom) { view, insets ->
                val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, base + bars.bottom)
                insets
            }
        }
    }
}
