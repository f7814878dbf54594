package com.ximalaya.ting.kid.permission

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.core.content.ContextCompat

/**
 * The request logic shared by both fragments: the request waits until the fragment is attached
 * and created, asks only for the permissions not yet granted, and reports the result once.
 */
class PermissionDispatcher(
    private val requestPermissions: (Array<String>, Int) -> Unit,
    private val startActivityForResult: (Intent, Int) -> Unit
) {

    companion object {
        const val REQUEST_CODE_PERMISSIONS = 0x5201
        const val REQUEST_CODE_SETTINGS = 0x5202
    }

    private var permissions: Array<out String> = emptyArray()
    private var callback: PermissionCallback? = null
    private var context: Context? = null
    private var created = false

    fun setPermissions(vararg permissions: String) {
        this.permissions = permissions
    }

    fun setCallback(callback: PermissionCallback) {
        this.callback = callback
        if (created) {
            request()
        }
    }

    fun onAttach(context: Context) {
        this.context = context
    }

    fun onActivityCreated(savedInstanceState: Bundle?) {
        created = true
        if (callback != null) {
            request()
        }
    }

    /** Below API 23 permissions are granted at install, so the request succeeds at once. */
    fun resumeRequest() {
        deliver(emptyList())
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode != REQUEST_CODE_PERMISSIONS) return
        deliver(permissions.filterIndexed { i, _ -> grantResults.getOrNull(i) != PackageManager.PERMISSION_GRANTED })
    }

    /** Back from the app's settings page: the permissions are checked again. */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != REQUEST_CODE_SETTINGS) return
        deliver(notGranted())
    }

    private fun request() {
        val missing = notGranted()
        if (missing.isEmpty()) {
            deliver(missing)
        } else {
            requestPermissions(missing.toTypedArray(), REQUEST_CODE_PERMISSIONS)
        }
    }

    private fun notGranted(): List<String> {
        val ctx = context ?: return permissions.toList()
        return permissions.filter { ContextCompat.checkSelfPermission(ctx, it) != PackageManager.PERMISSION_GRANTED }
    }

    private fun deliver(denied: List<String>) {
        val cb = callback ?: return
        callback = null
        if (denied.isEmpty()) cb.onGranted() else cb.onDenied(denied)
    }
}
