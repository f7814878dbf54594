package com.ximalaya.ting.android.loginservice.base

/**
 * A failed login request: the server's (or a local) error code with its message.
 */
class LoginException(val code: Int, message: String?) : Exception(message)
