/*
 * Saves a Bitmap into the device image collection through the MediaStore ContentResolver rather
 * than a file path. It inserts a row named after the current time, opens the new content Uri for
 * writing and compresses the bitmap into it as JPEG at quality 90, reporting the content Uri
 * string through onSuccess or a message through onFailed.
 */
package com.ximalaya.qiqi.android.share

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.provider.MediaStore
import com.talreto.common.android.lib.util.UtilDate
import com.talreto.common.android.lib.util.UtilLog
import java.io.FileOutputStream

object MediaImageSaver {

    /**
     * 保存图片到相册
     */
    fun saveBitmapToGallery(
            context: Context?,
            bitmap: Bitmap,
            onSuccess: (String) -> Unit,
            onFailed: (String) -> Unit
    ) {
        val ctx = context?.applicationContext
        // A null context and a missing resolver both end here with onFailed, before anything is
        // inserted.
        val resolver = ctx?.contentResolver ?: run {
            onFailed.invoke("context is null")
            return
        }
        // From Android Q the primary external volume is named explicitly, and DATE_TAKEN is
        // likewise set only on those versions.
        val collection = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
        } else {
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        }
        val currentTime = UtilDate.getCurrentTime("yyyyMMddHHmmss")

        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, "$currentTime.jpg")
            put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis())
            }
        }
        val toSaveUrl = resolver.insert(collection, values)
        if (toSaveUrl == null) {
            onFailed.invoke("toSaveUrl is null")
            return
        }
        UtilLog.d("MediaUtils", "-----save image ----- toSaveUrl = $toSaveUrl")
        // If openFileDescriptor returns null, neither callback runs; use closes the descriptor
        // once writing finishes.
        resolver.openFileDescriptor(toSaveUrl, "w", null)?.use {
            try {
                val fos = FileOutputStream(it.fileDescriptor)
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos)
                val realPath = toSaveUrl.toString()
                onSuccess.invoke(realPath)
            } catch (e: Exception) {
                onFailed.invoke(e.toString())
                e.printStackTrace()
            }
        }
    }
}
