/*
 * Passes a screen-capture result code and intent to ScreenshotService, then starts that service
 * for the given activity.
 */
package com.baijiayun.liveuibase.base

import android.content.Intent
import com.baijiayun.livebase.utils.ScreenshotService
import com.baijiayun.livebase.utils.ScreenshotUtil
import kotlin.jvm.internal.Lambda

internal class LiveRoomActivityCaptureScreen2(private val resultCode: Int, private val data: Intent?, private val activity: LiveRoomActivity) : Lambda<Unit>(1), (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        // Both values are set on ScreenshotService before the service starts, and the Boolean
        // passed in is not used.
        ScreenshotService.resultCode = resultCode
        ScreenshotService.data = data
        ScreenshotUtil.startService(activity)
    }

}
