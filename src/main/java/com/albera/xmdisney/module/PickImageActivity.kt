/*
 * Lets a Cocos caller pick one gallery image, crop it to a 640x640 JPEG and upload it, reporting
 * the outcome through XMCocosBridgeActivity. onCreate checks storage permissions and opens the
 * picker. onActivityResult sends the chosen image to the system crop action, which writes to a
 * fixed temp file, and then queues that file with the shared UploadManager. The upload listener
 * reports success with the uploaded URL or an error, and a cancelled or refused step reports a
 * cancel. Each report carries the KEY_CALLBACK string from the launching intent and is followed by
 * finish().
 */
package com.albera.xmdisney.module

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.WindowManager
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import com.talreto.common.android.lib.util.hasPermission
import com.talreto.common.android.lib.util.isGrantAll
import com.talreto.common.android.lib.util.requestPermission
import com.albera.xmdisney.module.model.ImgData
import com.ximalaya.ting.android.upload.model.IToUploadObject
import com.ximalaya.ting.android.upload.model.UploadItem
import com.ximalaya.ting.kid.cocos.R
import upload.UploadManager
import callback.UploadListener
import java.io.File

internal class PickImageActivity : FragmentActivity(), UploadListener {


    /**
     * The authority must match a FileProvider declared in the manifest. getUriForFile throws
     * IllegalArgumentException when the file lies outside the provider's configured paths.
     */
    private fun getImageUri(file: File): Uri {
        return FileProvider.getUriForFile(
            this,
            "com.ximalaya.ting.kid.fileprovider",
            file
        )
    }


    /**
     * Resolves fileName under kid/images on mounted external storage, or under the app cache dir
     * otherwise, and creates the directory if it is missing; a null or empty name returns null.
     * The crop output and the crop read-back both call this with SMALL_HEAD, so they point to the
     * same file only while the storage state stays the same between the two calls.
     */
    private fun getTempImageFile(fileName: String?): File? {
        if (TextUtils.isEmpty(fileName)) {
            return null
        }
        val takePhotoGeneratePathDir = if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            File(Environment.getExternalStorageDirectory().toString() + "/kid/images")
        } else {
            cacheDir
        }
        if (takePhotoGeneratePathDir == null) {
            return null
        }
        if (!takePhotoGeneratePathDir.exists()) {
            takePhotoGeneratePathDir.mkdirs()
        } else if (takePhotoGeneratePathDir.isFile) {
            takePhotoGeneratePathDir.deleteOnExit()
            takePhotoGeneratePathDir.mkdirs()
        }
        return File(takePhotoGeneratePathDir, fileName)
    }


    /**
     * 打开相册
     */
    private fun openAlbum() {
        try {
            val intent = Intent()
            intent.action = Intent.ACTION_PICK
            intent.type = "image/*"
            // If no app handles ACTION_PICK, the pick is reported as cancelled and the activity closes.
            startActivityForResult(intent, IMAGE_FROM_PHOTOS)
        } catch (e: Exception) {
            e.printStackTrace()
            // The local intent exists only inside the try block, so intent here is the activity's
            // launching intent, which holds KEY_CALLBACK.
            XMCocosBridgeActivity.onImagePickCancel(intent.getStringExtra(KEY_CALLBACK))
            finish()
        }
    }

    /**
     * Asks the system crop action for a 1:1 crop scaled to 640x640, saved as JPEG into the
     * SMALL_HEAD temp file rather than returned as bitmap data. The read and write URI grants let
     * the crop app open a content URI input.
     */
    private fun openCrop(inputUri: Uri?) {
        val cropIntent = Intent("com.android.camera.action.CROP")
        cropIntent.setDataAndType(inputUri, "image/*") //图片uri
        cropIntent.putExtra("crop", "true") //只是用来判断是否剪切
        cropIntent.putExtra("aspectX", 1) //裁剪宽高比
        cropIntent.putExtra("aspectY", 1)
        cropIntent.putExtra("outputX", 640)
        cropIntent.putExtra("outputY", 640)
        cropIntent.putExtra("scale", true)
        cropIntent.putExtra("scaleUpIfNeeded", true)
        //将裁剪的结果输出到文件,而不是返回数据
        cropIntent.putExtra(
            MediaStore.EXTRA_OUTPUT,
            Uri.fromFile(getTempImageFile(SMALL_HEAD)) //图片保存到文件的路径
        )
        cropIntent.putExtra("return-data", false) //是否将数据保留在Bitmap中返回
        cropIntent.putExtra(
            "outputFormat",
            Bitmap.CompressFormat.JPEG.toString()
        ) //返回格式
        cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION) //临时读权限
        cropIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION) //临时写权限
        startActivityForResult(
            cropIntent,
            IMAGE_CROP
        )
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any non-OK result, from the picker or from the crop, is treated as a cancel.
        if (resultCode != RESULT_OK) {
            XMCocosBridgeActivity.onImagePickCancel(intent.getStringExtra(KEY_CALLBACK))
            finish()
            return
        }
        when (requestCode) {
            IMAGE_FROM_PHOTOS -> {
                val uri: Uri? = data!!.data
                if (uri == null || uri.scheme == null || TextUtils.isEmpty(uri.path)) {
                    XMCocosBridgeActivity.onImagePickCancel(intent.getStringExtra(KEY_CALLBACK))
                    finish()
                    return
                }
                val path = uri.path
                // A file URI is rewrapped as a FileProvider content URI so the crop app can be
                // granted access to it. Other schemes, such as content, go to the crop unchanged.
                if (uri.scheme == "file") {
                    val imageUri = getImageUri(File(path!!))
                    openCrop(imageUri)
                } else {
                    openCrop(uri)
                }
            }
            IMAGE_CROP -> {
                // The crop result is read from the temp file passed as EXTRA_OUTPUT, not from
                // data. The activity stays open until an upload callback finishes it.
                val cropUri = getTempImageFile(SMALL_HEAD) ?: return
                val cutPath: String? = cropUri.absolutePath
                cutPath?.let {
                    UploadManager.getInstance(this).enqueue(ImgData(it))
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so that the transparent style applies when the
        // window is created.
        setTheme(R.style.Transparent)
        super.onCreate(savedInstanceState)
        //透明状态栏
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        //布局延伸到状态栏下，浅色状态栏
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        //由应用绘制系统栏背景
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        // The listener is added on each creation and removed in onDestroy, so registrations stay
        // paired across recreation.
        UploadManager.getInstance(this).addListener(this)
        // Only a fresh launch starts the flow, so a recreated activity does not reopen the gallery
        // while a result is still pending.
        if (savedInstanceState == null) {
            // check permission
            if (!hasPermission(this, *PERMS)) {
                // Every permission in PERMS must be granted; a single denial reports a cancel.
                requestPermission(this, PERMS) { permissions: Map<String, Boolean> ->
                    if (permissions.isGrantAll()) {
                        openAlbum()
                    } else {
                        XMCocosBridgeActivity.onImagePickCancel(intent.getStringExtra(KEY_CALLBACK))
                        finish()
                    }
                }
            } else {
                openAlbum()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        UploadManager.getInstance(this).removeListener(this)
    }

    override fun onUploadError(data: IToUploadObject, errorCode: Int, msg: String?) {
        // Only ImgData uploads are handled. The first upload item's file path is logged before the
        // error is reported.
        if(data is ImgData){
            data.uploadItems.first().filePath.let {
                Log.e(
                    "dev-test",
                    "$it 上传失败"
                )
            }
            XMCocosBridgeActivity.onImageUploadError(intent.getStringExtra(KEY_CALLBACK))
            finish()
        }
    }

    override fun onUploadFinish(data: IToUploadObject) {
        if(data is ImgData){
            // The first upload item's fileUrl is the value handed to the caller as the picked
            // image.
            data.uploadItems.first().fileUrl.let {
                Log.d(
                    "dev-test",
                    "上传地址：$it"
                )
                XMCocosBridgeActivity.onImagePickSuccess(it, intent.getStringExtra(KEY_CALLBACK))
                finish()
            }
        }
    }

    /**
     * Progress is not forwarded; only a finish or an error ends the activity.
     */
    override fun onUploadProgress(data: IToUploadObject, progress: Int) {

    }

    companion object {
        /**
         * These request codes route results in onActivityResult.
         */
        const val IMAGE_FROM_PHOTOS = 0
        const val IMAGE_CROP = 2
        /**
         * This is the extra name for the callback string that each bridge report echoes back.
         */
        const val KEY_CALLBACK = "Key.callback"

        const val SMALL_HEAD = "small_head.jpg"

        /**
         * Both storage permissions are checked and requested together before the gallery opens.
         */
        val PERMS = arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    }
}
