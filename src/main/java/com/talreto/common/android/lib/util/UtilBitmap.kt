package com.talreto.common.android.lib.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import com.talreto.common.android.lib.FineLib
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

/** Bitmap bytes, files and compression for sharing and avatars. */
object UtilBitmap {

    interface CompressCallback {
        fun onSuccess(uri: Uri?)
        fun onError()
    }

    /** [bitmap] as JPEG bytes of at most [maxKb] KB, lowering the quality as needed; null if it can't get there. */
    fun bmpToByteArray(bitmap: Bitmap?, maxKb: Int): ByteArray? {
        bitmap ?: return null
        var quality = 100
        while (quality > 0) {
            val out = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)
            if (out.size() <= maxKb * 1024) return out.toByteArray()
            quality -= 10
        }
        return null
    }

    /** Writes [bitmap] as a PNG to [path]. */
    fun writeBitmapToFile(bitmap: Bitmap, path: String) {
        FileOutputStream(path).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /**
     * Re-encodes the image at [uri] as a JPEG (quality 80) in the app's cache on a worker thread,
     * then reports the new file's Uri, or onError when the image can't be read or written.
     */
    fun compressImage(uri: Uri, callback: CompressCallback) {
        Thread {
            try {
                val app = FineLib.currentApplication
                val bitmap = app.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
                if (bitmap == null) {
                    callback.onError()
                    return@Thread
                }
                val out = File(app.cacheDir, "compressed_${System.currentTimeMillis()}.jpg")
                FileOutputStream(out).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 80, it) }
                callback.onSuccess(Uri.fromFile(out))
            } catch (e: Exception) {
                UtilLog.e("UtilBitmap", e)
                callback.onError()
            }
        }.start()
    }
}
