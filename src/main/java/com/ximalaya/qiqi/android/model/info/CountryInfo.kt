/*
 * Returns true only when the code equals 86; null gives false.
 */
package com.ximalaya.qiqi.android.model.info

fun Int?.isChinaInner() = this?.let { it == 86 } ?: false
