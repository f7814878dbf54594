/*
 * Screen size, status-bar height and dp/px conversion, all read from one Resources object: the
 * system's until init swaps in the application's.
 */
package com.talreto.common.android.lib.util

import android.content.res.Resources

object UtilScreen {

    private var resources: Resources = Resources.getSystem()

    /** Called by FineLib.initLib with the application's resources. */
    fun init(resources: Resources) {
        this.resources = resources
    }

    val screenWidth: Int
        @JvmName("screenWidth") get() = resources.displayMetrics.widthPixels

    val screenHeight: Int
        @JvmName("screenHeight") get() = resources.displayMetrics.heightPixels

    val statusBarHeight: Int
        @JvmName("statusBarHeight") get() {
            // Looks the platform dimension up by name; 0 when the platform has none.
            val id = resources.getIdentifier("status_bar_height", "dimen", "android")
            return if (id > 0) resources.getDimensionPixelSize(id) else 0
        }

    fun getScreenWidth(): Int = screenWidth

    fun getScreenHeight(): Int = screenHeight

    fun getStatusBarHeight(): Int = statusBarHeight

    /**
     * Adding 0.5 rounds to nearest: 10dp at density 2.75 gives 27.5 + 0.5 = 28 px.
     */
    fun dp2px(dp: Float): Int = (dp * resources.displayMetrics.density + 0.5f).toInt()

    fun px2dp(px: Int): Int = (px / resources.displayMetrics.density + 0.5f).toInt()
}
