package com.ximalaya.ting.android.encryptservice

import android.content.Context
import java.util.UUID

/**
 * Device identity for signed requests: a random id made once per install and kept.
 */
class EncryptUtil private constructor() {
    @Volatile
    private var deviceId: String? = null

    fun init(context: Context) {
        getDeviceId(context)
    }

    @Synchronized
    fun getDeviceId(context: Context): String? {
        deviceId?.let { return it }
        val prefs = context.applicationContext.getSharedPreferences("encrypt_service", Context.MODE_PRIVATE)
        val id = prefs.getString("device_id", null) ?: UUID.randomUUID().toString().also {
            prefs.edit().putString("device_id", it).apply()
        }
        deviceId = id
        return id
    }

    companion object {
        private val instance = EncryptUtil()

        @JvmStatic
        fun getInstance(context: Context?): EncryptUtil = instance
    }
}
