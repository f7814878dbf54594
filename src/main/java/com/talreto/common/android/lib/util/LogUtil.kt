package com.talreto.common.android.lib.util

import android.os.Bundle

/** The screens' short log calls, written through UtilLog. */
object LogUtil {

    fun d(tag: String, vararg msg: Any?) = UtilLog.d(tag, *msg)

    fun debug(tag: String, vararg msg: Any?) = UtilLog.d(tag, *msg)

    fun log(tag: String, vararg msg: Any?) = UtilLog.i(tag, *msg)

    fun e(tag: String, vararg msg: Any?) = UtilLog.e(tag, *msg)

    /** Logs each key and value of [bundle]. */
    fun dump(tag: String, bundle: Bundle?) = UtilLog.printBundle(tag, bundle)
}
