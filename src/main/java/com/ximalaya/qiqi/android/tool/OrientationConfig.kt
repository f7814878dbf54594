package com.ximalaya.qiqi.android.tool

/**
 * The orientation the app asks for: landscape when the tablet landscape layout is on.
 */
object OrientationConfig {
    fun getLandscapeRequest(): Boolean = TabletLandscapeHelper.isLandscapeLayoutEnabled()
}
