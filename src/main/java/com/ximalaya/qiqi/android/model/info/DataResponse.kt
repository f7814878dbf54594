/*
 * Wraps a typed data payload together with code, message and ret passed to BaseResponse.
 */
package com.ximalaya.qiqi.android.model.info

class DataResponse<T> (_code: String, _message: String, _ret: String, val data:T) : BaseResponse(_code, _message, _ret)
