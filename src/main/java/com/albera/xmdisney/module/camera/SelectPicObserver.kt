/*
 * Lets the user pick a JPEG or PNG image through the system content picker and passes the chosen
 * Uri to onResult. The launcher is registered when the observed lifecycle reaches onCreate and
 * unregistered in onDestroy. selectPic only works between those two events; before onCreate the
 * launcher is null and the call does nothing.
 */
package com.albera.xmdisney.module.camera

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.talreto.common.android.lib.util.UtilResource
import com.talreto.common.android.lib.util.UtilToast
import com.ximalaya.ting.kid.cocos.ORT
import com.ximalaya.ting.kid.cocos.StringResources

class SelectPicObserver(
    val activityResultRegistry: ActivityResultRegistry,
    val onResult: (Uri) -> Unit
) : DefaultLifecycleObserver {
    companion object {
        const val KEY_SELECT = "key_select"
    }

    /**
     * Registering by key without a LifecycleOwner leaves cleanup to the caller, which is why
     * onDestroy unregisters it.
     */
    private var selectPicLauncher: ActivityResultLauncher<Intent>? = null

    private fun createIntent(): Intent {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
            .setType("image/*")
            .addCategory(Intent.CATEGORY_OPENABLE)
        val mimeTypes = arrayOf("image/jpeg", "image/png")
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
        return intent
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        selectPicLauncher = activityResultRegistry.register(
            KEY_SELECT,
            ActivityResultContracts.StartActivityForResult()
        ) {
            val resultCode = it.resultCode
            val data = it.data
            // A cancelled pick, or a result with no intent or no Uri, is dropped, so onResult
            // never receives null.
            if(resultCode == Activity.RESULT_OK && data != null) {
                val uri = data.data
                if(uri != null) {
                    onResult(uri)
                }
            }
        }
    }
    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        selectPicLauncher?.unregister()
        owner.lifecycle.removeObserver(this)
    }

    fun selectPic() {
        try {
            selectPicLauncher?.launch(createIntent())
        } catch (e: Exception) {
            e.printStackTrace()
            UtilToast.showSafe(UtilResource.getString(StringResources.take_pic_failed), ORT.getAppContext())
        }
    }
}
