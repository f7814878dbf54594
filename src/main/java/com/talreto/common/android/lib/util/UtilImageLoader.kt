/*
 * Drives a two-step image pick: startCameraOrAlbumActivity launches either the camera, which
 * writes to a timestamped cache file, or the document picker. handleActivityResult, fed from the
 * fragment's result callback, turns the camera or album result into a system crop request and then
 * reports the cropped file. The authority and two timestamps are shared state kept by the object
 * between these calls, so the start call must come before the result handler and before
 * getCameraFileUri. On Nougat and above each file is exposed through FileProvider with that
 * authority; older versions use plain file URIs.
 */
package com.talreto.common.android.lib.util

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import java.io.File

/**
 * Description: 获取图片辅助类
 */
object UtilImageLoader {
    /**
     * Request codes route each result in handleActivityResult; the crop result comes back under
     * CORP_REQUEST.
     */
    private const val CAMERA_REQUEST = 100
    private const val ALBUM_REQUEST = 200
    private const val CORP_REQUEST = 300

    /**
     * Crop output width in pixels; the height is derived from it per ratio in startCropImageByUri.
     */
    private const val OUTPUT_SIZE_WIDTH = 1024

    // 3 种裁剪比例
    const val SIZE_1_1 = 0

    const val SIZE_4_3 = 1

    const val SIZE_16_9 = 2

    //FileProvider 的 authority，需与 AndroidManifest.xml 中 provider 的 authorities 值一致
    private var mAuthority: String? = null

    //临时图片文件的后缀
    private var FILE_IMAGE_SUFFIX: String = ".jpg"

    //相机拍照图片的生成时间
    private var NOW_CAMERA_TIME: String = ""

    //裁剪后图片的生成时间
    private var NOW_CORP_TIME: String = ""

    /**
     * 启动系统裁剪界面
     */
    private fun startCropImageByUri(uri: Uri?, outputUri: Uri, cropType: Int, callback: ((Intent) -> Unit)) {
        println("-----startCropImageByUri uri $uri")
        println("-----startCropImageByUri outPutUri $outputUri")
        // A null source, such as an album result without data, ends here without launching
        // anything or calling the callback.
        uri ?: return

        val intent = Intent("com.android.camera.action.CROP")
        // On Nougat and above both URIs are content URIs, so the crop activity needs read access
        // to the source and write access to the output.
        if (UtilBuild.isUpNougat()) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        }

        intent.setDataAndType(uri, "image/*")
        intent.putExtra("crop", "true")
        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", OUTPUT_SIZE_WIDTH)
        // Height follows the ratio with integer division: 1:1 gives 1024, 4:3 gives 1024*3/4 =
        // 768, 16:9 gives 1024*9/16 = 576. Any other cropType adds no aspect or outputY extras.
        when (cropType) {
            SIZE_1_1 -> {
                intent.putExtra("aspectX", 1)
                intent.putExtra("aspectY", 1)
                intent.putExtra("outputY", OUTPUT_SIZE_WIDTH * 1)
            }
            SIZE_4_3 -> {
                intent.putExtra("aspectX", 4)
                intent.putExtra("aspectY", 3)
                intent.putExtra("outputY", OUTPUT_SIZE_WIDTH * 3 / 4)
            }
            SIZE_16_9 -> {
                intent.putExtra("aspectX", 16)
                intent.putExtra("aspectY", 9)
                intent.putExtra("outputY", OUTPUT_SIZE_WIDTH * 9 / 16)
            }
        }
        intent.putExtra("scale", true)

        // 设置是否将数据保留在Bitmap中返回
        intent.putExtra("return-data", false)
        // With return-data false the crop result is written to outputUri rather than returned in
        // the result intent, which is why the handler reads the file instead of the intent.
        intent.putExtra("output", outputUri)
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())

        intent.putExtra("scaleUpIfNeeded", true)

        // face detection 是否识别人脸
        intent.putExtra("noFaceDetection", true)

        // The callback decides how to launch; the handler passes one that starts the intent under
        // CORP_REQUEST.
        callback(intent)
    }

    /**
     * 获取指定Fragment的相机 Uri
     */
    fun getCameraFileUri(fragment: Fragment): Uri {
        // Uses NOW_CAMERA_TIME, so it names the file of the latest camera launch and only points
        // at a photo after startCameraOrAlbumActivity with isAlbum false; on Nougat and above
        // mAuthority must already be set or the !! throws.
        val file = File(UtilFile.getCacheDirectoryNew(), "$NOW_CAMERA_TIME$FILE_IMAGE_SUFFIX")
        return if (UtilBuild.isUpNougat()) {
            FileProvider.getUriForFile(fragment.activity!!, mAuthority!!, file)
        } else {
            Uri.fromFile(file)
        }
    }

    /**
     * 处理摄像返回获取图片结果
     */
    fun handleActivityResult(fragment: Fragment, requestCode: Int, resultCode: Int, intent: Intent?, cropType: Int = SIZE_1_1,
                             onCropImageSuccess: ((uri: Uri, filePath: String) -> Unit), onCropImageError: ()->Unit) {
        // NOW_CORP_TIME was fixed by the start call, so this name matches the output URI handed to
        // the crop activity earlier and the file it wrote.
        val outFile = File(UtilFile.getCacheDirectoryNew(), "$NOW_CORP_TIME$FILE_IMAGE_SUFFIX")
        when (resultCode) {
            Activity.RESULT_OK -> {
                when (requestCode) {
                    CORP_REQUEST -> {
                        // The success callback gets a plain file URI plus the absolute path, even
                        // on versions where the crop output was given as a content URI.
                        val uri = Uri.fromFile(outFile)
                        val filePath = outFile.absolutePath
                        onCropImageSuccess(uri, filePath)
                    }
                    ALBUM_REQUEST -> {
                        // The picked document's URI is the crop source; the crop output goes to
                        // the timestamped cache file.
                        val albumUri = intent?.data
                        val outUri = if (UtilBuild.isUpNougat()) {
                            FileProvider.getUriForFile(fragment.activity!!, mAuthority!!, outFile)
                        } else {
                            Uri.fromFile(outFile)
                        }
                        startCropImageByUri(albumUri, outUri, cropType) { intentDo -> fragment.startActivityForResult(intentDo, CORP_REQUEST) }
                    }
                    CAMERA_REQUEST -> {
                        // Rebuilds the camera output file from NOW_CAMERA_TIME, the same name
                        // passed as EXTRA_OUTPUT when the camera was launched.
                        val file = File(UtilFile.getCacheDirectoryNew(), "$NOW_CAMERA_TIME$FILE_IMAGE_SUFFIX")
                        val cameraUri: Uri
                        val cropUri: Uri
                        if (UtilBuild.isUpNougat()) {
                            cameraUri = FileProvider.getUriForFile(fragment.activity!!, mAuthority!!, file)
                            cropUri = FileProvider.getUriForFile(fragment.activity!!, mAuthority!!, outFile)
                        } else {
                            cameraUri = Uri.fromFile(file)
                            cropUri = Uri.fromFile(outFile)
                        }

                        startCropImageByUri(cameraUri, cropUri, cropType) { intentDo -> fragment.startActivityForResult(intentDo, CORP_REQUEST) }
                    }
                }
            }
            // Cancelling any step calls neither callback; only result codes other than OK and
            // CANCELED reach onCropImageError. Unknown request codes under RESULT_OK are also
            // ignored.
            Activity.RESULT_CANCELED -> {
                // 用户取消了操作
            }
            else -> {
                // 操作失败
                onCropImageError()
            }
        }
    }

    /**
     * 调用相册或相机拍裁照片
     * @param fragment 获取图片来自该 Fragment
     * @param isAlbum true： 相册 false：摄像机
     * @param mAuthority 当前应用的 authority 值
     */
    fun startCameraOrAlbumActivity(fragment: Fragment, isAlbum: Boolean, mAuthority: String? = null) {
        // Overwrites the stored authority on every call, with null when the argument is omitted.
        this.mAuthority = mAuthority
        NOW_CORP_TIME = UtilDate.getCurrentTime("yyyyMMddHHmmss")
        if (isAlbum) {
            val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            intent.type = "image/*"
            fragment.startActivityForResult(intent, ALBUM_REQUEST)
        } else {
            // Only the camera path refreshes NOW_CAMERA_TIME; the album path leaves the previous
            // value in place.
            NOW_CAMERA_TIME = UtilDate.getCurrentTime("yyyyMMddHHmmss")

            // 步骤1 ：创建拍摄后的图片
            val fileImagePath = File(UtilFile.getCacheDirectoryNew(), "$NOW_CAMERA_TIME$FILE_IMAGE_SUFFIX")

            // 步骤2：创建启动拍裁图片 Activity 的操作
            val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            // The camera app writes the full-size photo to this file through EXTRA_OUTPUT, so the
            // result intent carries no image; the grant flags let it write to the content URI.
            if (UtilBuild.isUpNougat()) {
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(fragment.activity!!, this.mAuthority!!, fileImagePath))
                cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            } else {
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(fileImagePath))
            }

            // 步骤3 ：启动操作
            fragment.startActivityForResult(cameraIntent, CAMERA_REQUEST)
        }
    }
}
