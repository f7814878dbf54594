/*
 * Puts an activity's window into fullscreen. setFullscreen removes the title and sets
 * FLAG_FULLSCREEN, and setImmersive hides the status and navigation bars with sticky immersive
 * flags. Both do nothing for a null, finishing or destroyed activity and absorb any exception
 * through runCatching.
 */
package com.ximalaya.qiqi.android.container.navigation.extend.land

import android.app.Activity
import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowManager
import h5.WindowAttributesCompat

object ImmersiveUtil {
    fun setImmersive(activity: Activity?) {
        if (activity == null) {
            return
        }
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        runCatching {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val layoutParams = activity.getWindow().getAttributes()
                // On API 28 and up, the cutout mode is written into the attributes and then set
                // back through the attributes setter, which is what makes the window apply it.
                WindowAttributesCompat.applyCutoutMode(layoutParams,1)
                activity.window.attributes = layoutParams
            }
            val decor = activity.window.decorView
            // Clearing to 0 first drops any flags set earlier, so only the four flags below
            // remain.
            decor.systemUiVisibility = 0
            decor.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        }
    }

    fun setFullscreen(activity: Activity?) {
        if (activity == null) {
            return
        }
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        runCatching {
            // requestWindowFeature must run before content is added; called later it throws, which
            // runCatching absorbs, so callers invoke this before setting the layout.
            activity.requestWindowFeature(Window.FEATURE_NO_TITLE)
            activity.window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }
    }
}
