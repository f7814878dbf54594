/*
 * requestPermissions and handleResult are two halves of one exchange, and no state is kept between
 * them. The caller therefore routes its activity's permission result into handleResult and passes
 * the same callback to both. handleResult decides only from the grant results.
 * getPermissionsMessage builds the text for the explaining dialog, one line per distinct need.
 */
package com.ximalaya.qiqi.android.tool.customer

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * Runtime permissions of the customer-service page. A request first shows why the permission is
 * needed; declining there is [PermissionCallback.onRefused], else the system prompt follows and its
 * result ([handleResult]) is [PermissionCallback.onGranted] or [PermissionCallback.onDenied].
 */
object TPermissionUtil {

    /** What taking a photo or a video needs. */
    @JvmField
    val permissions = arrayOf(Manifest.permission.CAMERA)

    interface PermissionCallback {
        fun onGranted()

        fun onDenied()

        fun onRefused()
    }

    /**
     * all is true for an empty array, so asking for no permissions reports onGranted at once.
     */
    fun hasPermissions(context: Context, permissions: Array<String>): Boolean {
        return permissions.all {
            ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }
    }

    fun requestPermissions(
        activity: Activity,
        permissions: Array<String>,
        message: String,
        requestCode: Int,
        callback: PermissionCallback
    ) {
        if (hasPermissions(activity, permissions)) {
            callback.onGranted()
            return
        }
        // Because the dialog cannot be cancelled, back presses and outside taps cannot close it
        // without an answer. Only its two buttons continue the flow.
        AlertDialog.Builder(activity)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                ActivityCompat.requestPermissions(activity, permissions, requestCode)
            }
            .setNegativeButton(android.R.string.cancel) { _, _ -> callback.onRefused() }
            .setCancelable(false)
            .show()
    }

    fun handleResult(
        activity: Activity,
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
        callback: PermissionCallback
    ) {
        // An interrupted request comes back with no results; it counts as declined.
        if (permissions.isEmpty() || grantResults.isEmpty()) {
            // With this, an interrupted request ends in a callback instead of leaving the caller
            // waiting.
            callback.onRefused()
            return
        }
        // A single denied permission makes the whole request denied. For example, CAMERA granted
        // with RECORD_AUDIO denied gives onDenied.
        if (grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            callback.onGranted()
        } else {
            callback.onDenied()
        }
    }

    fun getPermissionsMessage(permissions: Array<String>): String {
        // distinct drops repeated lines, so read and write storage together produce one storage
        // line.
        return permissions.map { getPermissionMessage(it) }.distinct().joinToString("\n")
    }

    fun getPermissionMessage(permission: String): String {
        // Any permission not listed falls back to a general request line.
        return when (permission) {
            Manifest.permission.CAMERA -> "需要相机权限，用于拍摄照片或视频发送给客服"
            Manifest.permission.RECORD_AUDIO -> "需要录音权限，用于发送语音给客服"
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE -> "需要存储权限，用于选择文件发送给客服"
            else -> "该功能需要您授权"
        }
    }
}
