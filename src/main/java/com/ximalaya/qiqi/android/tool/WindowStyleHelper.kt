/*
 * Adjusts activity and dialog windows with orientation locks, a centered content width where
 * TabletLandscapeHelper.isLandscape() is true, and several edge-to-edge, fullscreen and status-bar
 * styles. Each window method branches on SDK level, using WindowInsetsController from R and legacy
 * systemUiVisibility flags below it. Most methods return quietly on a null activity or window.
 * Several methods assign systemUiVisibility outright, so whichever runs last decides those flags.
 */
package com.ximalaya.qiqi.android.tool

import android.annotation.SuppressLint
import android.app.Activity
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowInsetsController
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.ximalaya.qiqi.android.R
import h5.WindowAttributesCompat
import kotlin.math.max
import kotlin.math.min

object WindowStyleHelper {

    @JvmStatic
    @SuppressLint("SourceLockedOrientationActivity")
    fun lockOrientationAdaptive(activity: Activity?) {
        if (activity == null) return
        runCatching {
            // Landscape-capable devices follow the sensor between both landscape directions, and
            // all others stay portrait. Any failure is only printed.
            if (TabletLandscapeHelper.isLandscape()) {
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            } else {
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        }.onFailure { it.printStackTrace() }
    }

    @JvmStatic
    fun applyContentWidth(
        activity: Activity?,
        backgroundViewId: Int,
        vararg contentViewIds: Int
    ) {
        if (activity == null) {
            return
        }

        // Where isTablet is false nothing changes, the background included.
        if (!isTablet()) {
            return
        }

        val background = activity.findViewById<View>(backgroundViewId) ?: return
        background.setBackgroundResource(R.drawable.bg_ml_sheet_container)

        val width = getContentWidth(activity)

        // Only views whose layout params are ConstraintLayout or FrameLayout ones are resized;
        // missing ids and other parent types are skipped.
        contentViewIds.forEach { vid ->
            val v = activity.findViewById<View>(vid) ?: return@forEach
            val lp = v.layoutParams
            // Constraining both sides to the parent with bias 0.5 centers the fixed-width view.
            if (lp is ConstraintLayout.LayoutParams) {
                lp.width = width
                lp.horizontalBias = 0.5f
                lp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                lp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                v.layoutParams = lp
            } else if (lp is FrameLayout.LayoutParams) {
                lp.width = width
                lp.gravity = Gravity.CENTER_HORIZONTAL
                v.layoutParams = lp
            }
        }
    }

    @JvmStatic
    fun getContentWidth(activity: Activity?): Int {
        // A null activity yields the MATCH_PARENT constant (-1) rather than a pixel width.
        if (activity == null) return ViewGroup.LayoutParams.MATCH_PARENT
        val dm = activity.resources.displayMetrics
        // Width is the short side scaled by short/long, floored at 450dp. Example: 1200x1920 at
        // density 2 gives 1200*1200/1920 = 750, which is floored to 900, while 1600x2560 at
        // density 2 gives 1000. The product uses Long so squaring a large side cannot overflow
        // Int.
        val sw = min(dm.widthPixels, dm.heightPixels)
        val lw = max(dm.widthPixels, dm.heightPixels)
        val containerW = max((sw.toLong() * sw / lw).toInt(), (450f * dm.density).toInt())
        return containerW
    }

    @JvmStatic
    fun isTablet(): Boolean = TabletLandscapeHelper.isLandscape()

    @JvmStatic
    @SuppressLint("SourceLockedOrientationActivity")
    fun lockPortrait(activity: Activity?) {
        if (activity == null) return
        // Unlike lockOrientationAdaptive, this ignores device type.
        runCatching { activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT }
            .onFailure { it.printStackTrace() }
    }

    fun applyWindowStyle(activity: Activity?) {
        if (activity == null) return
        // Landscape is read from the current configuration, not from the requested orientation.
        val isLandscape = activity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        applyImmersiveStyle(activity.window, isLandscape)
    }

    fun applyImmersiveStyle(window: Window?, isLandscape: Boolean) {
        if (window == null) return
        val sdk = Build.VERSION.SDK_INT
        if (sdk >= Build.VERSION_CODES.P) {
            WindowAttributesCompat.applyCutoutMode(
                window.attributes,
                if (isLandscape) 2 else 1
            )
        }
        if (sdk >= Build.VERSION_CODES.R) {
            window.setDecorFitsSystemWindows(false)
            // Passing the same mask as the value turns on light status and navigation bar
            // appearance, which asks for dark bar icons.
            window.insetsController?.setSystemBarsAppearance(
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS or
                        WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS,
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS or
                        WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS
            )
        }
        if (sdk >= Build.VERSION_CODES.Q) {
            // Disabling contrast enforcement keeps the system from adding a scrim behind the
            // transparent navigation bar from Q on.
            window.isNavigationBarContrastEnforced = false
        }
        // Transparent bar colors only take effect when the window draws the system bar
        // backgrounds, so the flag is set before the colors.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT
        if (sdk < Build.VERSION_CODES.R) {
            // Below R the same light-bar, edge-to-edge layout is requested through legacy flags,
            // replacing any existing visibility flags.
            @Suppress("DEPRECATION") val flags = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or
                    View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR)
            window.decorView.systemUiVisibility = flags
        }
    }

    fun setFullscreenImmersive(window: Window?) {
        if (window == null) return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowAttributesCompat.applyCutoutMode(window.attributes, 1)
        }
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        @Suppress("DEPRECATION")
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        val decorView = window.decorView
        // Sticky immersive hides both bars and lets them reappear only briefly after a swipe; this
        // value replaces all earlier visibility flags.
        @Suppress("DEPRECATION") decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)

    }

    fun setDialogFullscreen(fragment: DialogFragment?) {
        // A null fragment, or one whose dialog has not been created, gives a null window and
        // nothing happens.
        val w = fragment?.dialog?.window
        setFullscreenImmersive(w)
    }

    fun addNavigationBarPadding(window: Window?, view: View?, activity: FragmentActivity?) {
        if (window == null || view == null || activity == null) return
        // The navigation bar height is added to the current bottom padding, so each repeat call
        // adds it again; window is only checked for null.
        view.setPadding(
            view.paddingLeft,
            view.paddingTop,
            view.paddingRight,
            view.paddingBottom + NavigationBarUtil.getNavigationBarHeight(activity)
        )
    }

    fun applyStatusBarTheme(activity: Activity?, isDayTheme: Boolean) {
        if (activity == null) return
        setStatusBarLightMode(activity.window, isDayTheme)
    }

    fun setStatusBarLightMode(window: Window?, lightIcons: Boolean) {
        if (window == null) return
        val decorView = window.decorView
        @Suppress("DEPRECATION")
        if (lightIcons) {
            decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        } else {
            decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
        }
    }

    fun setTransparentBars(window: Window?) {
        // From R only the status bar gets light appearance, and the navigation bar appearance is
        // left as it was.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (window != null) {
                window.setDecorFitsSystemWindows(false)
                window.insetsController?.setSystemBarsAppearance(
                    WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                    WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                )
                window.statusBarColor = Color.TRANSPARENT
                window.navigationBarColor = Color.TRANSPARENT
            }
        } else {
            @Suppress("DEPRECATION") if (window != null) {
                // Below R the legacy flags request a stable fullscreen layout with a light status
                // bar, replacing existing flags, and then both bars are made transparent.
                window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
            }
            if (window != null) {
                window.statusBarColor = Color.TRANSPARENT
            }
            if (window != null) {
                window.navigationBarColor = Color.TRANSPARENT
            }
        }
    }
}
