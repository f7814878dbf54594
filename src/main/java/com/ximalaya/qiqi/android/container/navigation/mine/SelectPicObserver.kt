/*
 * Receives the Uri of a picture returned by an activity started through a launcher on a
 * caller-supplied registry, and passes it to callback. registry must be set before onCreate and
 * callback before a result arrives, since reading either lateinit property unset throws. onDestroy
 * unregisters the launcher and detaches the observer.
 */
package com.ximalaya.qiqi.android.container.navigation.mine

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

class SelectPicObserver : DefaultLifecycleObserver {
    lateinit var registry: ActivityResultRegistry
    private var launcher: ActivityResultLauncher<Intent>? = null
    lateinit var callback: (Uri) -> Unit

    private fun handleActivityResult(result: ActivityResult) {
        // Cancelled results and results without a data Uri are dropped without calling callback.
        if (result.resultCode == Activity.RESULT_OK) {
            val selectedImage = result.data
            selectedImage?.data?.let {
                callback(it)
            }
        }
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        launcher =
            registry.register(selectKey, ActivityResultContracts.StartActivityForResult()) {
                handleActivityResult(it)
            }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        launcher?.unregister()
        // Removing itself from the lifecycle stops further lifecycle callbacks once the owner is
        // destroyed.
        owner.lifecycle.removeObserver(this)
    }

    companion object {
        private const val selectKey = "key_select"
    }
}
