/*
 * String constants for a success code and an error code.
 */
package com.ximalaya.qiqi.android.model.info

object ResponseRet {
    const val SUCCESS = "0"
    const val ERROR = "-1"
}
