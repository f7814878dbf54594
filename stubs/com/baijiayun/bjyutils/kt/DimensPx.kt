// Stand-in for the live SDK's (com.baijiayun) Kotlin helpers: dp to pixels, as a function.
// (Int.getDp() is in DimensExt.kt: its JVM name would clash with this one's.)
@file:JvmName("DimensPx")
package com.baijiayun.bjyutils.kt

fun getDp(value: Int): Int = value.dp
