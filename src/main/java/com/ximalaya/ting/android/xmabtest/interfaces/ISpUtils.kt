package com.ximalaya.ting.android.xmabtest.interfaces

/**
 * The key-value store the A/B test module keeps its state in.
 */
interface ISpUtils {
    fun putString(key: String, value: String?)

    fun getString(key: String, def: String?): String?

    fun contains(key: String): Boolean

    fun clear()

    fun remove(key: String)
}
