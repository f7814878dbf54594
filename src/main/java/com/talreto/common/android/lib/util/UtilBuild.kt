/*
 * Answers whether the running Android version is at least a given release, to guard calls to newer
 * platform APIs.
 */
package com.talreto.common.android.lib.util

import android.os.Build

object UtilBuild {

    fun isUpHoneycomb(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB

    fun isUpNougat(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N

    fun isUpOreo(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O

    fun isUpP(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
}
