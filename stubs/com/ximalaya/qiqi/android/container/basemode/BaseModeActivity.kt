// Loop stand-in for the project's own src/main/java/com/ximalaya/qiqi/android/container/basemode/BaseModeActivity.kt
// (part users), which stays out of the build (BaseModeTingFragment is not in yet). The consent
// dialog's decline path opens it through start(); this empty screen takes its place.
// Delete this file when the real one compiles.
package com.ximalaya.qiqi.android.container.basemode

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

class BaseModeActivity : AppCompatActivity() {
    companion object {
        fun start(context: Context?) {
            if (context == null) return
            context.startActivity(Intent(context, BaseModeActivity::class.java))
        }
    }
}
