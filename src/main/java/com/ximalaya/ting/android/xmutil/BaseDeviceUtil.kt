package com.ximalaya.ting.android.xmutil

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings

/**
 * Device facts shared by the SDKs: the app's channel (given by the app) and the Android id.
 */
object BaseDeviceUtil {
    private var channelProvider: (() -> String)? = null

    @JvmStatic
    fun setChannelProvider(provider: () -> String) {
        channelProvider = provider
    }

    @JvmStatic
    fun getChannel(): String? = channelProvider?.invoke()

    @SuppressLint("HardwareIds")
    @JvmStatic
    fun getAndroidId(context: Context): String? =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
}
