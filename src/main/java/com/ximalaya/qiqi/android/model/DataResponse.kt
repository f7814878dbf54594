/*
 * Models a server reply made of a code, a message and a typed payload, and parses it straight from
 * an OkHttp Response.
 */
package com.ximalaya.qiqi.android.model

import androidx.annotation.Keep
import com.talreto.common.android.lib.util.UtilGson
import com.google.gson.reflect.TypeToken
import okhttp3.Response

@Keep
data class DataResponse<T>(
    val ret: Int,
    val msg: String?,
    val data: T?
) {
    companion object {

        /**
         * Reified T lets the TypeToken capture the real payload type. Reading the body consumes
         * it. A missing or blank body, or any exception while reading or parsing, gives null.
         */
        inline fun <reified T> parseResponse(response: Response): DataResponse<T>? {
            try {
                val json = response.body?.string()
                if (json.isNullOrBlank()) return null
                val type = object : TypeToken<DataResponse<T>>() {}.type
                return UtilGson.fromJson(json, type)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            return null
        }
    }
}
