/*
 * Lifecycle observer that registers a multiple-permission request with the activity result
 * registry on create, and unregisters it and detaches itself on destroy. doRequest stores the
 * result callback, then launches the request, so it does nothing before onCreate has run. Each
 * result map of permission name to granted flag goes to the most recently stored callback.
 */
package com.talreto.common.android.lib.util

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

internal class RequestPermissionObserver(private val activityResultRegistry: ActivityResultRegistry):
    DefaultLifecycleObserver {
    companion object {
        const val REGISTER_PERMISSION_KEY = "request_permission"
    }
    //检测系统权限
    private var requestPermission: ActivityResultLauncher<Array<String>>? = null
    private var onResult:(Map<String,Boolean>)->Unit = {}
    fun doRequest(permissions:Array<String>,onResult:(Map<String,Boolean>)->Unit){
        this.onResult = onResult
        requestPermission?.launch(permissions)
    }
    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        requestPermission = activityResultRegistry.register(
            REGISTER_PERMISSION_KEY,
            ActivityResultContracts.RequestMultiplePermissions()
        ) {map->
           onResult(map)
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        requestPermission?.unregister()
        owner.lifecycle.removeObserver(this)
    }
}
