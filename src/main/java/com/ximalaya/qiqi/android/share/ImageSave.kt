/*
 * Writes a Bitmap to a timestamped JPEG in the ting_kid folder under the public Pictures directory
 * on an IO thread, then asks the media scanner to index it. saveImage wraps writeBitmapToFile in a
 * Single, so the file path reaches scanFile and then the caller's observer on the main thread. A
 * null bitmap, or any exception thrown while writing, reaches the observer as onError instead.
 */
package com.ximalaya.qiqi.android.share

import android.graphics.Bitmap
import android.media.MediaScannerConnection
import android.os.Environment
import com.talreto.common.android.lib.util.UtilBitmap
import com.talreto.common.android.lib.util.UtilLog
import com.ximalaya.qiqi.android.MainApplication
import java.io.File
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.core.SingleObserver
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * 将图片保存到公共图片目录下的 ting_kid 文件夹，并通知媒体库扫描。
 */
class ImageSave {

    companion object {

        private fun scanFile(path: String) {
            MediaScannerConnection.scanFile(
                    MainApplication.getInstance(),
                    arrayOf(path),
                    null
            ) { scannedPath, uri -> UtilLog.d("ImageSaveUtils", "onScanCompleted path=$scannedPath uri=$uri") }
        }

        /**
         * The name carries the current millisecond time, for example
         * ting_kid_1700000000000_pic.jpg, so saves in the same millisecond map to the same file.
         */
        private fun createImageFile(): File {
            val imageDir = File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES), "/ting_kid/")
            val fileName = "ting_kid_" + System.currentTimeMillis() + "_pic" + ".jpg"
            return File(imageDir, fileName)
        }


        /**
         * doOnSuccess sits after observeOn, so the scan request is made on the main thread just
         * before result receives the path.
         */
        fun saveImage(bitmap: Bitmap?, result: SingleObserver<String>) {
            Single.create { it: SingleEmitter<String> -> writeBitmapToFile(bitmap, it) }
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .doOnSuccess { it: String -> scanFile(it) }.subscribe(result)
        }


        private fun writeBitmapToFile(bitmap: Bitmap?, it: SingleEmitter<String>) {
            if (bitmap == null) {
                it.onError(Throwable("bitmap is null"))
                return
            }
            val mPictureFile: File = createImageFile()
            val filename = mPictureFile.absolutePath
            // Parent directories are created first because createNewFile throws when the ting_kid
            // folder does not exist yet.
            if (!mPictureFile.exists()) {
                if (mPictureFile.getParentFile() != null) {
                    mPictureFile.getParentFile().mkdirs()
                }
                mPictureFile.createNewFile()
            } else {
                mPictureFile.deleteOnExit()
            }
            UtilBitmap.writeBitmapToFile(bitmap, filename)
            it.onSuccess(filename)
        }
    }
}
