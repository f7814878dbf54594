/*
 * Holds one private SharedPreferences file as a process-wide singleton. Writes use apply(), so
 * they show in reads at once and reach the disk in the background.
 */
package com.ximalaya.ting.android.opensdk.util

import android.content.Context
import android.content.SharedPreferences

/**
 * Small shared key-value store of the player SDK (settings such as the play order).
 */
class MmkvCommonUtil private constructor(private val prefs: SharedPreferences) {
    fun getString(key: String): String? = prefs.getString(key, null)

    fun getString(key: String, defaultValue: String?): String? = prefs.getString(key, defaultValue)

    fun saveBoolean(key: String, value: Boolean) {
        prefs.edit().putBoolean(key, value).apply()
    }

    fun saveString(key: String, value: String) {
        prefs.edit().putString(key, value).apply()
    }

    companion object {
        @Volatile
        private var instance: MmkvCommonUtil? = null

        @JvmStatic
        fun getInstance(context: Context?): MmkvCommonUtil? {
            // A null context cannot create the store, so this returns whatever exists, which is
            // null before the first call with a context.
            if (context == null) return instance
            // Double-checked creation under the companion's lock. The @Volatile field lets other
            // threads see the finished instance. Only the application context is used.
            return instance ?: synchronized(this) {
                instance ?: MmkvCommonUtil(
                    context.applicationContext.getSharedPreferences("mmkv_common", Context.MODE_PRIVATE)
                ).also { instance = it }
            }
        }
    }
}
