/*
 * Crops an image to a square with UCrop, compresses the result and passes the compressed Uri to
 * onResult. onCreate registers the launcher under "key_crop", startCrop builds the crop intent and
 * launches it, and onCropResult sends success to handleCropResult and errors to handleCropError.
 * Failures along the way end in a toast rather than a callback. onDestroy unregisters the launcher
 * and removes the observer, so startCrop only works between onCreate and onDestroy.
 */
package com.ximalaya.qiqi.android.container.navigation.mine

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.talreto.common.android.lib.util.UtilBitmap
import com.talreto.common.android.lib.util.UtilDate
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.UtilToast
import com.ximalaya.qiqi.android.R
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropActivity
import java.io.File

class ImageCropHelper(
    private val activityResultRegistry: ActivityResultRegistry,
    val context: Context?,
    val onResult: (Uri) -> Unit
) : DefaultLifecycleObserver {
    private var cropLauncher: ActivityResultLauncher<Intent>? = null

    /**
     * The output file is named with a timestamp in the context's cache directory, so each crop
     * writes a new file.
     */
    fun createCropIntent(uri: Uri, width: Int, height: Int): Intent {
        val fileName = UtilDate.getCurrentTime("yyyyMMddHHmmss") + ".jpg"
        val outputUri = Uri.fromFile(File(context?.cacheDir, fileName))
        val intent = Intent()
        val bundle = Bundle()

        // 输入，裁剪图源
        bundle.putParcelable(UCrop.EXTRA_INPUT_URI, uri)
        // 输出，裁剪图片保存地址
        bundle.putParcelable(UCrop.EXTRA_OUTPUT_URI, outputUri)
        // 固定边框比例
        bundle.putFloat(UCrop.EXTRA_ASPECT_RATIO_X, 1.0f)
        bundle.putFloat(UCrop.EXTRA_ASPECT_RATIO_Y, 1.0f)
        // 限制最大输出图片尺寸
        bundle.putInt(UCrop.EXTRA_MAX_SIZE_X, (width * 2).coerceAtLeast(10))
        bundle.putInt(UCrop.EXTRA_MAX_SIZE_Y, (height * 2).coerceAtLeast(10))

        // Without a context no target activity class is set on the intent.
        context?.let { intent.setClass(it, UCropActivity::class.java) }
        intent.putExtras(bundle)

        return intent
    }

    fun startCrop(uri: Uri, width: Int, height: Int) {
        cropLauncher?.launch(createCropIntent(uri, width, height))
    }

    private fun onCropResult(result: ActivityResult) {
        // Other result codes, such as a cancelled crop, are ignored.
        when (result.resultCode) {
            UCrop.RESULT_ERROR -> {
                handleCropError(result.data)
            }

            Activity.RESULT_OK -> {
                handleCropResult(result.data)
            }
        }
    }

    /**
     * Missing result data returns silently; only a missing output Uri inside present data shows
     * the failure toast.
     */
    fun handleCropResult(result: Intent?) {
        result ?: return
        val resultUri = UCrop.getOutput(result)
        if (resultUri != null) {
            compressCroppedImage(resultUri)
        } else {
            context?.let {
                UtilToast.showSafe(it.getString(R.string.toast_failed_to_crop_image), it)
            }
        }
    }

    fun compressCroppedImage(uri: Uri) {
        UtilBitmap.compressImage(uri, object : UtilBitmap.CompressCallback {
            override fun onSuccess(uri: Uri?) {
                // A null compressed Uri means onResult is not called and no toast is shown.
                uri?.let { onResult(it) }
            }

            override fun onError() {
                context?.let {
                    UtilToast.showSafe(it.getString(R.string.toast_image_compress_error), it)
                }
            }
        })
    }

    /**
     * Logs the UCrop error and shows its message, or an empty string if it has none, otherwise
     * shows the generic unexpected-error text.
     */
    fun handleCropError(result: Intent?) {
        result ?: return
        val cropError = UCrop.getError(result)
        if (cropError != null) {
            UtilLog.e("UserInfoFragment", "handleCropError: ", cropError)
            UtilToast.showSafe(cropError.message ?: "", context)
        } else {
            UtilToast.showSafe(
                context?.getString(R.string.toast_unexpected_error) ?: "",
                context
            )
        }
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)

        cropLauncher = activityResultRegistry.register(
            "key_crop",
            ActivityResultContracts.StartActivityForResult()
        ) { result -> onCropResult(result) }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        cropLauncher?.unregister()
        owner.lifecycle.removeObserver(this)
    }
}
