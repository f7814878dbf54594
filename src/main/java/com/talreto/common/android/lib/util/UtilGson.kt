/*
 * Wraps one shared Gson instance for parsing and serializing. The reified helpers capture full
 * generic types, such as List<Foo>, through a TypeToken, which a plain Class object cannot
 * express.
 */
package com.talreto.common.android.lib.util

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

object UtilGson {
    private val gson = Gson()

    fun <T> fromJson(json: String?, clazz: Class<T>): T =
        gson.fromJson(json, clazz)

    fun <T> fromJson(json: String?, type: Type): T =
        gson.fromJson(json, type)

    inline fun <reified T> fromJsonArray(s: String?): T {
        val gson = Gson()
        // The anonymous subclass keeps T's generic arguments at runtime.
        val listType = object: TypeToken<T>() {}.type
        return gson.fromJson(s, listType)
    }

    inline fun <reified T> getBean(string: String): T {
        val type=object: TypeToken<T>(){}.type
        return fromJson(string,type)
    }

    fun toJson(any: Any?): String =
        gson.toJson(any)
}
