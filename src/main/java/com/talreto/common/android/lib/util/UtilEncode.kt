package com.talreto.common.android.lib.util

import java.net.URLEncoder

/** Encoding for values put into URLs. */
object UtilEncode {

    /** [param] as a UTF-8 URL query value ("" for null). */
    fun encodeUrlParam(param: String?): String = URLEncoder.encode(param ?: "", "UTF-8")
}
