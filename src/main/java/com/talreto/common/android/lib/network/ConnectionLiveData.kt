/*
 * Tells observers whether the device is online, but listens only while one is active: activation
 * seeds the value from UtilNetwork.isConnected and registers a default-network callback, which
 * posts true or false until the last observer leaves.
 */
package com.talreto.common.android.lib.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import androidx.lifecycle.LiveData

/** True while the device has a usable network, false when it loses it; follows the system's default network. */
class ConnectionLiveData(context: Context) : LiveData<Boolean>() {

    private val connectivityManager =
        context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    private val callback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            postValue(true)
        }

        override fun onLost(network: Network) {
            postValue(false)
        }
    }

    private val appContext = context.applicationContext

    override fun onActive() {
        super.onActive()
        // Set before registering so a new observer gets a value at once; the callback runs off the
        // main thread, hence postValue there.
        value = UtilNetwork.isConnected(appContext)
        connectivityManager.registerDefaultNetworkCallback(callback)
    }

    override fun onInactive() {
        super.onInactive()
        connectivityManager.unregisterNetworkCallback(callback)
    }
}
