/*
 * A single shared Gson instance serializes a return code, message and typed data to JSON.
 */
package com.albera.xmdisney.module.model

import com.google.gson.Gson

class NativeResponse<T>(val ret: Int, val msg: String, val data: T) {

    fun toJsonString(): String {
        return GSON.toJson(this)
    }

    companion object {
        private val GSON = Gson()
    }
}
