// Stand-in for the live SDK's (com.baijiayun) Kotlin helpers: dp to pixels, as Int.getDp().
@file:JvmName("DimensExt")
package com.baijiayun.bjyutils.kt

fun Int.getDp(): Int = dp
