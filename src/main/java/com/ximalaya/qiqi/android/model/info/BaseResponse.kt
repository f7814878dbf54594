/*
 * Open response base; isRight reports success only when code equals the string "0".
 */
package com.ximalaya.qiqi.android.model.info

open class BaseResponse(
    val code: String,
    val message: String,
    val ret: String
) {
    fun isRight(): Boolean {
        return "0" == code
    }
}
