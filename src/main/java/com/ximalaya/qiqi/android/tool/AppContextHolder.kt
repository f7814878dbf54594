/*
 * Holds one process-wide Context that setAppContext stores; readers get null until that call runs.
 */
package com.ximalaya.qiqi.android.tool

import android.annotation.SuppressLint
import android.content.Context

/**
 * 应用全局 Context 容器
 */
@SuppressLint("StaticFieldLeak")
object AppContextHolder {
    var context: Context? = null

    fun setAppContext(context: Context) {
        this.context = context
    }
}
