/*
 * Stores and reads one key of a single shared SharedPreferences file through Kotlin property
 * delegation. initSharedPreference must run before any delegate is read or written; it saves the
 * file in the companion, and every access goes through prefs(), which throws IllegalStateException
 * until then. On a read, the type of default picks the getter; on a write, the runtime type of the
 * value picks the putter.
 */
package com.talreto.common.android.lib.util

import android.content.Context
import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A property kept in the library's shared preferences under [key], [default] until set:
 * `var shown by UtilSharedPreference("key", false)`. Holds String, Boolean, Int, Long and Float.
 */
class UtilSharedPreference<T>(private val key: String, private val default: T) : ReadWriteProperty<Any?, T> {

    companion object {
        /**
         * Shared by every delegate instance. A later initSharedPreference call replaces it, and
         * all delegates then use the new file.
         */
        private var preferences: SharedPreferences? = null

        fun initSharedPreference(context: Context, spName: String) {
            // Uses the application context when there is one, so the static field does not hold an
            // Activity.
            preferences = (context.applicationContext ?: context).getSharedPreferences(spName, Context.MODE_PRIVATE)
        }

        private fun prefs(): SharedPreferences =
            preferences ?: throw IllegalStateException("UtilSharedPreference: initSharedPreference not called")
    }

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        val sp = prefs()
        // The branch follows the default's runtime type, not T. For example, a default of false
        // calls getBoolean. A null default matches no branch and throws.
        return when (default) {
            is String -> sp.getString(key, default)
            is Boolean -> sp.getBoolean(key, default)
            is Int -> sp.getInt(key, default)
            is Long -> sp.getLong(key, default)
            is Float -> sp.getFloat(key, default)
            else -> throw IllegalArgumentException("UtilSharedPreference: type of $key not supported")
        } as T
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        val editor = prefs().edit()
        // A null value matches no branch and throws, so a key cannot be removed through the
        // delegate.
        when (value) {
            is String -> editor.putString(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            else -> throw IllegalArgumentException("UtilSharedPreference: type of $key not supported")
        }
        // apply() updates the in-memory map at once, so the next getValue sees the value, and it
        // writes to disk later.
        editor.apply()
    }
}
