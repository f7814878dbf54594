/*
 * Takes a photo with the system camera into a cache file and passes that file's Uri to onResult.
 * launchCamera picks a new timestamped fileName, and buildCameraIntent points the camera's output
 * at that file. On RESULT_OK, handleActivityResult builds a Uri for the same file rather than
 * reading the returned intent. On Android N and above the file is shared as a FileProvider content
 * Uri with read and write grants; older versions use a plain file Uri.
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
import androidx.core.os.bundleOf
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.savedstate.SavedStateRegistryOwner
import com.talreto.common.android.lib.util.UtilBuild
import com.talreto.common.android.lib.util.UtilDate
import com.talreto.common.android.lib.util.UtilFile
import com.talreto.common.android.lib.util.UtilResource
import com.talreto.common.android.lib.util.UtilToast
import com.ximalaya.qiqi.android.MainApplication
import com.ximalaya.qiqi.android.R
import java.io.File

class TakePicWithCameraObserver(
    private val activityResultRegistry: ActivityResultRegistry,
    val context: Context,
    val onResult: (Uri) -> Unit,
) :
    DefaultLifecycleObserver {

    /**
     * Null until onCreate; launchCamera before then builds the intent but starts nothing.
     */
    private var launcher: ActivityResultLauncher<Intent>? = null
    /**
     * buildCameraIntent and handleActivityResult both build the path from this name. It must stay
     * the same between launch and result, or the result points at the wrong file; the owner's saved
     * state keeps it for an observer built again after the activity or process is recreated.
     */
    private var fileName = "takePicWithCamera.jpg"

    private fun handleActivityResult(result: ActivityResult) {
        // Any other result code, such as a cancelled capture, delivers nothing.
        if (result.resultCode == Activity.RESULT_OK) {
            val photoFile = File(UtilFile.getCacheDirectoryNew(), fileName)
            // Uses the same authority and version check as buildCameraIntent, so the Uri passed to
            // onResult has the same form as the one the camera was given.
            val imgUri = if (UtilBuild.isUpNougat()) {
                val authority = "com.ximalaya.qiqi.android.provider"
                FileProvider.getUriForFile(context, authority, photoFile)
            } else {
                Uri.fromFile(photoFile)
            }
            onResult(imgUri)
        }
    }

    fun buildCameraIntent(): Intent {
        val photoFile = File(UtilFile.getCacheDirectoryNew(), fileName)
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        if (UtilBuild.isUpNougat()) {
            val authority = "com.ximalaya.qiqi.android.provider"
            val photoURI: Uri = FileProvider.getUriForFile(
                context,
                authority,
                photoFile
            )
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
            // Without these grants the camera app could not write through the content Uri.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        } else {
            val photoURI: Uri = Uri.fromFile(photoFile)
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
        }
        return intent
    }

    fun launchCamera() {
        try {
            // The new name is set before the intent is built, so the file the camera writes is the
            // one handleActivityResult later reads.
            fileName = "${UtilDate.getCurrentTime("yyyyMMddHHmmss")}.jpg"
            launcher?.launch(buildCameraIntent())
        } catch (e: Exception) {
            e.printStackTrace()
            UtilToast.showSafe(UtilResource.getString(R.string.take_pic_failed), MainApplication.getInstance())
        }
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        // Restored before registering, since registering delivers a result that came back while
        // no observer was there.
        (owner as? SavedStateRegistryOwner)?.savedStateRegistry?.run {
            consumeRestoredStateForKey(takePicKey)?.getString(takePicKey)?.let { fileName = it }
            // Unregistering first avoids the exception registerSavedStateProvider throws when the
            // key already has a provider.
            unregisterSavedStateProvider(takePicKey)
            // The provider reads fileName when state is saved, so it stores the name from the most
            // recent launch.
            registerSavedStateProvider(takePicKey) { bundleOf(takePicKey to fileName) }
        }
        launcher =
            activityResultRegistry.register(takePicKey, ActivityResultContracts.StartActivityForResult()) {
                handleActivityResult(it)
            }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        launcher?.unregister()
        owner.lifecycle.removeObserver(this)
    }

    companion object {
        private const val takePicKey = "key_take_pic"
    }

}
