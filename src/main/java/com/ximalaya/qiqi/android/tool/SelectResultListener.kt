/*
 * Turns PictureSelector's result list into plain path strings for a callback.
 */
package com.ximalaya.qiqi.android.tool

import com.talreto.common.android.lib.util.UtilLog
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import java.util.ArrayList

class SelectResultListener(
    private val callback: (List<String>?) -> Unit
) : OnResultCallbackListener<LocalMedia?> {
    override fun onResult(result: ArrayList<LocalMedia?>?) {
        // A null or empty list gives the callback null rather than an empty list, the same value a
        // cancel gives.
        if (result.isNullOrEmpty()) {
            callback(null)
            return
        }
        val urlList = ArrayList<String>()
        result.forEach { localMedia ->
            UtilLog.d("MultiImageSelectUtil", "onResult: ${localMedia?.availablePath}")
            // Null entries are skipped, and each other entry contributes its availablePath.
            if (localMedia != null) {
                urlList.add(localMedia.availablePath)
            }
        }
        callback(urlList)
    }

    override fun onCancel() {
        UtilLog.d("MultiImageSelectUtil", "onCancel: ")
        callback(null)
    }
}
