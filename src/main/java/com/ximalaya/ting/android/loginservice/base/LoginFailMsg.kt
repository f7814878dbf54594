package com.ximalaya.ting.android.loginservice.base

/**
 * Why a login failed: the error code and message handed to the login callback.
 */
class LoginFailMsg(var errorCode: Int = 0, var errorMsg: String? = null)
