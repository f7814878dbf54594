// Stand-in for the live SDK's (com.baijiayun) local media recorder of a room. No camera exists
// here: the local preview is kept as the view it was asked to show in; nothing is captured.
package com.baijiayun.livecore.wrapper

import android.view.View

class LPRecorder {
    var previewView: View? = null
        private set

    fun startLocalPreview(view: View) {
        previewView = view
    }
}
