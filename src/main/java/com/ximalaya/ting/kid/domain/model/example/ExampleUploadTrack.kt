/*
 * Turns one file path into an upload object that holds a single audio UploadItem, added during
 * construction.
 */
package com.ximalaya.ting.kid.domain.model.example

import com.ximalaya.ting.android.upload.common.UploadType
import com.ximalaya.ting.android.upload.model.ToUploadObject
import com.ximalaya.ting.android.upload.model.UploadItem

data class ExampleUploadTrack(
        val pos: Int,
        val path: String
) : ToUploadObject() {

    /**
     * Primary-constructor properties are assigned before this block runs, so path is already set
     * here.
     */
    init {
        initUploadItems(path)
    }

    private fun initUploadItems(path: String) {
        addUploadItem(UploadItem(path, UploadType.audio.name, "audioId", "xxm"))
    }
}
