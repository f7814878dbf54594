/*
 * Builds an upload object for a single image file path.
 */
package com.albera.xmdisney.module.model

import com.ximalaya.ting.android.upload.common.UploadType
import com.ximalaya.ting.android.upload.model.ToUploadObject
import com.ximalaya.ting.android.upload.model.UploadItem

class ImgData(var path: String) : ToUploadObject() {
    init {
        // The one upload item is registered at construction from path's value at that time, so
        // reassigning path later does not change it.
        addUploadItem(
            UploadItem(
                path,
                UploadType.header.getName(),
                "headUrl",
                "xxm"
            )
        )
    }
}
