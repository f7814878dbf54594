/*
 * Single-method contract for a component asked to handle a back-press event.
 */
package com.ximalaya.qiqi.android.base

/**
 * 处理返回键点击事件
 */
interface BackPressHandler {

    fun onBackPressed(): Boolean
}
