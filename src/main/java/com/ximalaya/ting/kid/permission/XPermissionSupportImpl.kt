/*
 * Provides the same XPermission chain on an androidx Fragment, backed by a PermissionDispatcher
 * whose requestPermissions and startActivityForResult lambdas run on this fragment. Lifecycle
 * events and results are forwarded to the dispatcher, but results are forwarded only while the
 * fragment still has a host.
 */
package com.ximalaya.ting.kid.permission

import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle

class XPermissionSupportImpl : androidx.fragment.app.Fragment(), XPermission {

    private val dispatcher = PermissionDispatcher(
        requestPermissions = { permissions: Array<String>, requestCode: Int ->
            requestPermissions(permissions, requestCode)
        },
        startActivityForResult = { intent: Intent, requestCode: Int ->
            startActivityForResult(intent, requestCode)
        }
    )

    private var cache: HashMap<Any, Any>? = null

    override fun with(vararg permissions: String): XPermission {
        return setPermissions(*permissions)
    }

    fun setPermissions(vararg permissions: String): XPermissionSupportImpl {
        dispatcher.setPermissions(*permissions)
        return this
    }

    override fun request(callback: PermissionCallback) {
        dispatcher.setCallback(callback)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // getHost returns null once the fragment is detached, and the result is then dropped
        // before it reaches the dispatcher.
        if (this.host == null) {
            return
        }
        dispatcher.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (this.host == null) {
            return
        }
        dispatcher.onActivityResult(requestCode, resultCode, data)
    }

    @TargetApi(Build.VERSION_CODES.M)
    override fun onAttach(context: Context) {
        super.onAttach(context)
        dispatcher.onAttach(context)
    }

    @Suppress("DEPRECATION")
    @TargetApi(Build.VERSION_CODES.M)
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        dispatcher.onAttach(activity)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dispatcher.onActivityCreated(savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

    fun clearCache() {
        cache?.clear()
    }
}
