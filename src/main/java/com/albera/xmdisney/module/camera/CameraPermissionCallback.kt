/*
 * Callback that reports whether a camera permission request was granted or denied.
 */
package com.albera.xmdisney.module.camera

interface CameraPermissionCallback {
    fun onPermissionsGranted()

    fun onPermissionsDenied()
}
