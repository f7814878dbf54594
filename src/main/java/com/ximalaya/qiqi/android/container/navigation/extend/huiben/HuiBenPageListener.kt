/*
 * Callbacks the web fragment calls on its host activity when page loading ends.
 */
package com.ximalaya.qiqi.android.container.navigation.extend.huiben

interface HuiBenPageListener {
    fun hideTitleBar();
    fun hideTitleBarOnStart()
}
