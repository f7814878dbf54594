/*
 * Single-method hook that maps an image URL to a replacement URL, or null.
 */
package com.talreto.common.android.lib.util

fun interface ImageLoadUrlInterceptor {
    /**
     * 图片加载拦截,请记得返回拼接好的url
     */
    fun intercept(url:String):String?
}
