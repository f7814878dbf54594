// Stand-in for the live SDK's (com.baijiayun) Kotlin helpers: dp to pixels, as Int.getDp() and Float.getDp().
@file:JvmName("DimensExt")
package com.baijiayun.bjyutils.kt

fun Int.getDp(): Int = dp

fun Float.getDp(): Float = this * android.content.res.Resources.getSystem().displayMetrics.density
