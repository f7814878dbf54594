/*
 * Checks that ConnectionLiveData has a connectivity callback registered only while it is observed,
 * emits true on the first observer, emits false after the default network is lost, and unregisters
 * when its last observer goes.
 */
package com.talreto.common.android.lib.network

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ConnectionLiveDataTest {

    @Test
    fun followsTheDefaultNetworkWhileObserved() {
        val context = RuntimeEnvironment.getApplication()
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val liveData = ConnectionLiveData(context)
        val seen = mutableListOf<Boolean>()
        val observer = androidx.lifecycle.Observer<Boolean> { seen.add(it) }
        liveData.observeForever(observer)
        // The value arrives as soon as the observer is added, before any callback fires.
        assertEquals(listOf(true), seen)

        val callbacks = shadowOf(manager).networkCallbacks
        // Exactly one callback was registered, and it belongs to this LiveData.
        assertEquals(1, callbacks.size)
        callbacks.first().onLost(manager.activeNetwork!!)
        // Runs any update posted to the main thread before value is read.
        ShadowLooper.idleMainLooper()
        assertEquals(false, liveData.value)

        liveData.removeObserver(observer)
        assertTrue(shadowOf(manager).networkCallbacks.isEmpty())
    }
}
