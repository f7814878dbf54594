package com.ximalaya.ting.kid.permission

/** The answer to a permission request. */
interface PermissionCallback {

    fun onGranted()

    fun onDenied(deniedPermissions: List<String>)
}
