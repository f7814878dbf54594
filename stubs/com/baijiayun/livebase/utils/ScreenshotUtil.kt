// Stand-in for the live SDK's (com.baijiayun) screen capture starter. No capture service exists
// here: starting it logs the kept projection result.
package com.baijiayun.livebase.utils

import android.content.Context
import android.util.Log

object ScreenshotUtil {
    @JvmStatic
    fun startService(context: Context) {
        Log.i("ScreenshotUtil", "screen capture not available, result " + ScreenshotService.resultCode)
    }
}
