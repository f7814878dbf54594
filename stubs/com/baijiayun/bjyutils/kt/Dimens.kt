// Stand-in for the live SDK's (com.baijiayun) Kotlin helpers: dp to pixels.
package com.baijiayun.bjyutils.kt

import android.content.res.Resources

val Int.dp: Int
    get() = (this * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
