package com.ximalaya.qiqi.android.tool

import aa.e_2
import android.app.Activity
import ba.d

object ImageSelectHelper {

    fun selectImages(activity: Activity?, maxSelectNum: Int, callback: (List<String>?) -> Unit) {
        if (activity == null) {
            return
        }
        e_2.a(activity)
            .c(d.c())
            .b(true)
            .c(PageContract())
            .d(maxSelectNum)
            .f(MediaPathResolver())
            .a(SelectResultListener(callback))
    }
}
