package com.ximalaya.qiqi.android.tool

import com.talreto.common.android.lib.util.UtilLog
import com.luck.picture.lib.entity.LocalMedia
import ha.m
import java.util.ArrayList

class SelectResultListener(
    private val callback: (List<String>?) -> Unit
) : m<LocalMedia?> {
    override fun a(result: ArrayList<LocalMedia?>?) {
        if (result.isNullOrEmpty()) {
            callback(null)
            return
        }
        val urlList = ArrayList<String>()
        result.forEach { localMedia ->
            UtilLog.d("MultiImageSelectUtil", "onResult: ${localMedia?.U()}")
            if (localMedia != null) {
                urlList.add(localMedia.U())
            }
        }
        callback(urlList)
    }

    override fun onCancel() {
        UtilLog.d("MultiImageSelectUtil", "onCancel: ")
        callback(null)
    }
}
