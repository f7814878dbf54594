/*
 * Puts a window into immersive full screen by layering several mechanisms. These are the
 * short-edges cutout mode on Android 9 and later, the fullscreen and translucent-status window
 * flags, legacy system UI visibility flags on the decor view, and finally a
 * WindowInsetsControllerCompat that hides the system bars. The Activity overload only unwraps its
 * window, and a null Activity or window makes the call a no-op.
 */
package com.albera.xmdisney.module.util

import android.app.Activity
import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

object CocosUiUtils {
    fun setFullScreen(activity: Activity?) {
        activity ?: return
        setFullScreen(activity.window)
    }

    fun setFullScreen(window: Window?) {
        window ?: return
        // An exception in these flag steps is printed and skipped, so the insets controller below
        // still runs.
        try {
            // Android 9 Pie 及以上：使用 layoutInDisplayCutoutMode 设置刘海屏 / 挖孔屏模式
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                window.attributes.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }

            // 使用传统的窗口标志来实现全屏沉浸式
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

            // 手动设置 System UI Visibility 为全屏沉浸模式
            val decorView: View = window.decorView
            // IMMERSIVE_STICKY lets the bars show briefly after a swipe and then hide again;
            // LIGHT_STATUS_BAR asks for dark status bar icons.
            val uiOptions: Int = (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
            decorView.systemUiVisibility = uiOptions

        } catch (e: Exception) {
            e.printStackTrace()
        }
        // 无论 SDK 版本，都使用 WindowInsetsControllerCompat 隐藏系统栏
        runCatching {
            val insetsController = WindowInsetsControllerCompat(window, window.decorView)
            insetsController.hide(WindowInsetsCompat.Type.systemBars())
        }
    }
}
