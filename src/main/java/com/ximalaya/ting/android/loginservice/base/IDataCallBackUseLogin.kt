package com.ximalaya.ting.android.loginservice.base

/**
 * Result of a login-service request: the parsed answer, or an error code with its message.
 */
interface IDataCallBackUseLogin<T> : callback.ResultCallback<T> {
    override fun onSuccess(data: T?)

    override fun onError(code: Int, message: String?) {}
}
