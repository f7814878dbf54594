// Stand-in for the live SDK UI's (com.baijiayun) screen share helper: its listener only.
package com.baijiayun.liveuibase.toolbox.screenshare

import com.baijiayun.livebase.context.LPConstants

class ScreenShareHelper {
    interface ScreenShareListener {
        fun doOnScreenShare(isVideoOn: Boolean)
        fun onScreenShareState(state: LPConstants.LPScreenShareState)
        fun onScreenShareStop()
    }
}
