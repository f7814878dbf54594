// Stand-in for the live SDK's (com.baijiayun) screen capture service: it keeps the projection
// grant that the screen share starts with.
package com.baijiayun.livebase.utils

import android.content.Intent

object ScreenshotService {
    @JvmField
    var resultCode: Int = 0
    @JvmField
    var data: Intent? = null
}
