package com.ximalaya.ting.kid.data.web.internal.util

import com.google.gson.Gson

/** The one Gson the wrappers use to read JSON that arrives as text inside an answer. */
object JsonUtils {

    @JvmField
    val gson = Gson()
}
