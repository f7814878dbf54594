// Stand-in for the live SDK's (com.baijiayun) Kotlin helpers: whether this app's process is in the
// foreground.
package com.baijiayun.bjyutils.kt

import android.app.ActivityManager
import android.content.Context

fun isAppForeground(context: Context): Boolean {
    val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return false
    return manager.runningAppProcesses?.any {
        it.processName == context.packageName &&
            it.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
    } ?: false
}
