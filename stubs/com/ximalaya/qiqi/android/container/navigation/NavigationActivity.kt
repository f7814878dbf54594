// Loop stand-in for the project's own src/main/java/com/ximalaya/qiqi/android/container/navigation/NavigationActivity.kt (the main
// screen, part nav), which stays out of the build (its Flutter tabs and dialogs are not in yet).
// The launcher opens it through start(); this empty screen takes its place until the real one
// compiles. Delete this file then.
package com.ximalaya.qiqi.android.container.navigation

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

class NavigationActivity : AppCompatActivity() {
    companion object {
        @JvmOverloads
        fun start(context: Context?, extras: Bundle? = null, uri: Uri? = null, noAnim: Boolean = false) {
            if (context == null) return
            val intent = Intent(context, NavigationActivity::class.java)
            if (uri != null) intent.data = uri
            if (extras != null) intent.putExtras(extras)
            if (context is Application) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
