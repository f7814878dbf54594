package com.ximalaya.qiqi.android.config

import com.ximalaya.qiqi.android.tool.DisplayMode

/**
 * The server environment the app talks to: 1 is production, 0 the test environment. It is the
 * display mode the app was started in (DisplayMode, production by default).
 */
object ServerEnv {
    @JvmStatic
    fun getEnvType(): Int = DisplayMode.getMode()
}
