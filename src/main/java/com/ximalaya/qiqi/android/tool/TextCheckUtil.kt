package com.ximalaya.qiqi.android.tool

import java.net.URLEncoder

/** Small text checks and encodings used when building links and messages. */
object TextCheckUtil {

    /** True for null or "". */
    @JvmStatic
    fun isEmpty(text: CharSequence?): Boolean = text.isNullOrEmpty()

    /** [text] as a UTF-8 URL query value; null gives "". */
    @JvmStatic
    fun urlEncode(text: String?): String = if (text == null) "" else URLEncoder.encode(text, "UTF-8")
}
