/*
 * Implements the XPermission chain on a platform android.app.Fragment by passing the permissions
 * and callback to a PermissionDispatcher and forwarding the fragment's lifecycle and result
 * callbacks to it. The dispatcher is given two lambdas, so its requests run through this
 * fragment's requestPermissions and startActivityForResult. The results of those requests come
 * back through the overrides here, and they reach the dispatcher only while the fragment is still
 * attached.
 */
package com.ximalaya.ting.kid.permission

import android.annotation.TargetApi
import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle

class XPermissionLegacyImpl : Fragment(), XPermission {

    private val dispatcher = PermissionDispatcher(
        requestPermissions = { permissions: Array<String>, requestCode: Int ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(permissions, requestCode)
            } else {
                resumeRequest()
            }
        },
        startActivityForResult = { intent: Intent, requestCode: Int ->
            startActivityForResult(intent, requestCode)

        })

    private var cache: HashMap<Any, Any>? = null

    /**
     * Returns this through setPermissions so calls chain, as in with(...).request(callback).
     */
    override fun with(vararg permissions: String): XPermission {
        return setPermissions(*permissions)
    }

    fun setPermissions(vararg permissions: String): XPermissionLegacyImpl {
        dispatcher.setPermissions(*permissions)
        return this
    }

    /**
     * Only hands the callback to the dispatcher; this method itself starts no request.
     */
    override fun request(callback: PermissionCallback) {
        dispatcher.setCallback(callback)
    }

    @TargetApi(Build.VERSION_CODES.M)
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // getHost exists only from API 23, so older versions test getActivity instead. A null
        // value means the fragment is detached, and the result is then dropped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (this.host == null) {
                return
            }
        } else {
            if (this.activity == null) {
                return
            }
        }
        dispatcher.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (this.host == null) {
                return
            }
        } else {
            if (this.activity == null) {
                return
            }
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

    private fun resumeRequest() {
        dispatcher.resumeRequest()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

    fun clearCache() {
        cache?.clear()
    }
}
