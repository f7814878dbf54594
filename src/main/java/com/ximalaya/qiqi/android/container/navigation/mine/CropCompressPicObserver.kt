/*
 * Runs a square crop of a chosen image in UCropActivity, then compresses the cropped file and
 * hands the compressed Uri to onResult. The owner adds this as a lifecycle observer. onCreate
 * registers the launcher under a fixed key, launchCrop builds the crop intent and starts it, and
 * the registry's callback sends the result code to the success or error handler. A successful crop
 * goes on to compressAndDeliver. Failures show a toast. onDestroy unregisters the launcher and
 * removes the observer from the lifecycle.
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

class CropCompressPicObserver(
    private val activityResultRegistry: ActivityResultRegistry,
    val context: Context?,
    val onResult: (Uri) -> Unit,
) : DefaultLifecycleObserver {

    /**
     * Null until onCreate registers it; launchCrop uses a safe call, so a call before onCreate
     * starts nothing.
     */
    private var launcher: ActivityResultLauncher<Intent>? = null

    private fun handleActivityResult(result: ActivityResult) {
        // Only RESULT_OK and UCrop.RESULT_ERROR are handled; a cancelled crop or any other code is
        // ignored without a message.
        when (result.resultCode) {
            Activity.RESULT_OK -> {
                val data = result.data
                // data can be null here; let passes it through, and the handlers' own null checks
                // then skip it without a toast.
                data.let { resultIntent ->
                    handleCropResult(resultIntent)
                }
            }
            UCrop.RESULT_ERROR -> {
                val data = result.data
                data.let { resultIntent ->
                    handleCropError(resultIntent)
                }
            }
        }
    }

    /**
     * Output goes to a timestamped JPEG in the app cache dir. The aspect ratio is 1:1 because both
     * axes get DISPLAY_RATIO, and the output size is capped at twice the preview size.
     */
    fun buildCropIntent(uri: Uri, previewImgWidth: Int, previewImgHeight: Int): Intent {
        val fileName = "${UtilDate.getCurrentTime("yyyyMMddHHmmss")}.jpg"
        val out = Uri.fromFile(File(context?.cacheDir, fileName))
        val crop = Intent()
        val options = Bundle()
        options.putParcelable("com.yalantis.ucrop.InputUri", uri)
        options.putParcelable("com.yalantis.ucrop.OutputUri", out)
        options.putFloat("com.yalantis.ucrop.AspectRatioX", DISPLAY_RATIO)
        options.putFloat("com.yalantis.ucrop.AspectRatioY", DISPLAY_RATIO)
        // Doubling and the floor of 10 apply to each axis separately: a 100x50 preview caps output
        // at 200x100, while a 3x4 preview gives 6x8, which is raised to 10x10.
        var maxSizeX: Int = previewImgWidth * 2
        var maxSizeY: Int = previewImgHeight * 2
        if (maxSizeX < 10) {
            maxSizeX = 10
        }
        if (maxSizeY < 10) {
            maxSizeY = 10
        }
        options.putInt("com.yalantis.ucrop.MaxSizeX", maxSizeX)
        options.putInt("com.yalantis.ucrop.MaxSizeY", maxSizeY)
        // With a null context the intent gets no target class.
        context?.apply {
            crop.setClass(this, UCropActivity::class.java)
        }
        crop.putExtras(options)
        return crop
    }

    private fun handleCropResult(result: Intent?) {
        result?.let {
            // UCrop.getOutput reads the output Uri back from the result extras; a null Uri is
            // treated as a failed crop.
            val resultUri: Uri? = UCrop.getOutput(it)
            if (resultUri != null) {
                //裁切成功开始压缩图片
                compressAndDeliver(resultUri)
            } else {
                context?.apply {
                    val tips = this.getString(R.string.crop_pic_fail_tips)
                    UtilToast.showSafe(tips, context)
                }
            }
        }
    }

    private fun handleCropError(result: Intent?) {
        result?.let {
            // A reported error is logged and its message shown, or an empty toast text if it has
            // none; with no error attached, the generic unexpected-error tip is shown instead.
            val cropError: Throwable? = UCrop.getError(it)
            if (cropError != null) {
                UtilLog.e("UserInfoFragment", "handleCropError: ", cropError)
                UtilToast.showSafe(cropError.message ?: "", context)
            } else {
                context?.apply {
                    val tips = this.getString(R.string.toast_unexpected_error)
                    UtilToast.showSafe(tips, context)
                }
            }
        }
    }

    private fun compressAndDeliver(uri: Uri) {
        // The compression outcome arrives through the callback; a success with a null Uri delivers
        // nothing and shows no toast.
        UtilBitmap.compressImage(uri, object : UtilBitmap.CompressCallback {
            override fun onError() {
                context?.apply {
                    val tips = this.getString(R.string.avatar_upload_fail_tips)
                    UtilToast.showSafe(tips, context)
                }
            }

            override fun onSuccess(uri: Uri?) {
                uri?.let { onResult(it) }
            }
        })
    }

    fun launchCrop(uri: Uri, previewImgWidth: Int, previewImgHeight: Int) {
        launcher?.launch(buildCropIntent(uri, previewImgWidth, previewImgHeight))
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        // Registering in onCreate makes the launcher ready before launchCrop can use it, and every
        // result is routed to handleActivityResult.
        launcher = activityResultRegistry.register(cropKey, ActivityResultContracts.StartActivityForResult()) {
            handleActivityResult(it)
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        launcher?.unregister()
        owner.lifecycle.removeObserver(this)
    }

    companion object {
        private const val cropKey = "key_crop"
        private const val DISPLAY_RATIO = 1F
    }
}
