/*
 * Opens the PictureSelector image gallery with the camera tile shown and up to maxSelectNum picks;
 * picked items are copied to the sandbox by MediaPathResolver and their paths reach callback
 * through SelectResultListener.
 */
package com.ximalaya.qiqi.android.tool

import android.app.Activity
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType

object ImageSelectHelper {

    fun selectImages(activity: Activity?, maxSelectNum: Int, callback: (List<String>?) -> Unit) {
        // A null activity returns without ever calling callback.
        if (activity == null) {
            return
        }
        PictureSelector.create(activity)
            .openGallery(SelectMimeType.ofImage())
            .isDisplayCamera(true)
            .setImageEngine(PageContract())
            .setMaxSelectNum(maxSelectNum)
            .setSandboxFileEngine(MediaPathResolver())
            .forResult(SelectResultListener(callback))
    }
}
