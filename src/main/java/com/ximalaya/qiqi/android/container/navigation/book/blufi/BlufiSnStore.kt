/*
 * Shares the device serial number state and a scan-finished signal, and reads the stored serial
 * from private preferences through an in-memory cache.
 */
package com.ximalaya.qiqi.android.container.navigation.book.blufi

import android.content.Context
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow

object BlufiSnStore {

    /**
     * With no replay, values emitted while no one is collecting are dropped.
     */
    val scanFinishedState = MutableSharedFlow<Boolean>()
    val scanFinished = scanFinishedState.asSharedFlow()

    val snState = MutableStateFlow(null as String?)
    val snFlow = snState.asStateFlow()

    var cachedSn: String? = null

    fun getDeviceSn(context: Context): String? {
        // A null result is not cached, so preferences are read again on each call until a serial
        // is stored.
        if (cachedSn != null) return cachedSn
        val prefs = context.getSharedPreferences(
            "blufi_sn_pref", Context.MODE_PRIVATE
        )
        cachedSn = prefs.getString("device_sn", null)
        return cachedSn
    }

}
