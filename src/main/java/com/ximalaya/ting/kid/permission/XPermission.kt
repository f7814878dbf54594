package com.ximalaya.ting.kid.permission

/** Asks the user for runtime permissions from a headless fragment. */
interface XPermission {

    fun with(vararg permissions: String): XPermission

    fun request(callback: PermissionCallback)
}
