package com.ximalaya.qiqi.android.tool

import android.content.Context
import pa.l_2

class MediaPathResolver : ea.d {
    override fun a(
        context: Context?,
        uri: String?,
        mime: String?,
        callback: ha.d?
    ) {
        val path = l_2.a(context, uri, mime)
        callback?.onCallback(uri, path)
    }
}
