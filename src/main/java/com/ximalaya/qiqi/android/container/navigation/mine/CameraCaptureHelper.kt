/*
 * Captures a photo with the system camera into a cache-directory file and hands its Uri to
 * onResult. The helper is a lifecycle observer: onCreate registers the launcher under the key
 * "key_take_pic", launchCamera picks a new file name and starts the capture, and onCameraResult
 * rebuilds the Uri from that same name when the camera reports success. onDestroy unregisters the
 * launcher and detaches the observer. The file name is shared state, so the result must arrive on
 * the same instance that launched the capture.
 */
package com.ximalaya.qiqi.android.container.navigation.mine

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.FileProvider
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.talreto.common.android.lib.util.UtilBuild
import com.talreto.common.android.lib.util.UtilDate
import com.talreto.common.android.lib.util.UtilFile
import com.talreto.common.android.lib.util.UtilResource
import com.talreto.common.android.lib.util.UtilToast
import com.ximalaya.qiqi.android.MainApplication
import com.ximalaya.qiqi.android.R
import java.io.File

class CameraCaptureHelper(
    private val activityResultRegistry: ActivityResultRegistry,
    private val context: Context,
    private val onResult: (Uri) -> Unit
) :
    DefaultLifecycleObserver {
    /**
     * Null until onCreate runs; launchCamera before that does nothing because of the safe call.
     */
    private var cameraLauncher: ActivityResultLauncher<Intent>? = null

    /**
     * Non-OK results, such as a cancelled capture, are dropped without calling onResult.
     */
    private fun onCameraResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            val file = File(UtilFile.getCacheDirectoryNew(), photoFileName)
            // Uses the same FileProvider authority as createCaptureIntent, so the Uri handed back
            // matches the one the camera wrote to.
            val imageUri = if (UtilBuild.isUpNougat()) {
                FileProvider.getUriForFile(
                    context,
                    "com.ximalaya.qiqi.android.provider", file
                )
            } else {
                Uri.fromFile(file)
            }
            onResult(imageUri)
        }
    }

    /**
     * Read by both createCaptureIntent and onCameraResult; launchCamera overwrites it with a
     * timestamp name before each capture.
     */
    private var photoFileName: String = "takePicWithCamera.jpg"

    /**
     * Calling this directly reuses whatever name was last set rather than creating a new one.
     */
    fun createCaptureIntent(): Intent {
        val file = File(UtilFile.getCacheDirectoryNew(), photoFileName)

        val captureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // From Nougat on, the file is shared through a content Uri with read and write grants so
        // the camera app can write it, otherwise a plain file Uri is passed.
        if (UtilBuild.isUpNougat()) {
            val contentUri =
                FileProvider.getUriForFile(
                    context,
                    "com.ximalaya.qiqi.android.provider",
                    file
                )
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri)
            captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            captureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        } else {
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file))
        }

        return captureIntent
    }

    fun launchCamera() {
        try {
            // Set before building the intent so the intent and the later result point to the same
            // file, e.g. 20240101120000.jpg.
            photoFileName = UtilDate.getCurrentTime("yyyyMMddHHmmss") + ".jpg"
            cameraLauncher?.launch(createCaptureIntent())
        } catch (e: Exception) {
            e.printStackTrace()
            UtilToast.showSafe(
                UtilResource.getString(R.string.camera_not_available),
                MainApplication.getAppContext()
            )
        }
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)

        cameraLauncher = activityResultRegistry.register(
            "key_take_pic",
            ActivityResultContracts.StartActivityForResult()
        ) { result -> onCameraResult(result) }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        cameraLauncher?.unregister()
        owner.lifecycle.removeObserver(this)
    }
}
