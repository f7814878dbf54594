/*
 * Starts a streamed evaluation as a signed-in user against the local server, then starts a second
 * one from inside the first recording's ready event. The second page must get only a refusal
 * naming the RECORDING state. The first page's events are checked in full and in order.
 */
package com.albera.xmdisney.module.soe

import com.ximalaya.qiqi.android.container.navigation.SignedIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import server.LocalServer
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

/** A streamed recording's events go to the page that started it. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [account2.ShadowMMKV::class], instrumentedPackages = ["com.tencent.mmkv"])
class AliSoeStreamServiceManagerTest {

    @After
    fun signOut() {
        account2.AccountManager.getInstance().logout()
    }

    /**
     * Records each event as text. onReady runs when a stream event's code equals CODE_SOE_READY.
     */
    private fun listener(heard: MutableList<String>, onReady: () -> Unit = {}) = object : StreamSoeRecordWebListener {
        override fun onStartSoeRecordSuccess() { heard += "started" }
        override fun onStartSoeRecordFail(msg: String?) { heard += "refused $msg" }
        override fun onSoeStreamSuccess(data: Map<String, Any?>?) {
            heard += "code ${data?.get("code")}"
            if (data?.get("code") == AliSoeStreamServiceManager.CODE_SOE_READY) onReady()
        }
        override fun onSoeFail(message: String?, filedData: Map<String, Any?>?) { heard += "failed $message" }
    }

    @Test
    fun aRefusedSecondStartLeavesTheRecordingWithItsPage() {
        SignedIn.user(LocalServer.startForApp(), "13800000001")
        val dir = RuntimeEnvironment.getApplication().cacheDir
        // Copy-on-write lists let callbacks add entries while waitFor reads them from the test
        // thread.
        val first = CopyOnWriteArrayList<String>()
        val second = CopyOnWriteArrayList<String>()
        AliSoeStreamServiceManager.startSoeRecordForStream(File(dir, "first.mp3").path, """{"refText":"hello"}""", listener(first) {
            // a second page starts while the first one records
            AliSoeStreamServiceManager.startSoeRecordForStream(File(dir, "second.mp3").path, """{"refText":"hello"}""", listener(second))
        })
        SignedIn.waitFor { first.contains("started") }
        assertEquals(listOf("refused currentState:RECORDING"), second)
        // The whole list is compared, so an extra or missing event would break it. "started" must
        // come last.
        assertEquals(listOf("code 200", "code 203", "failed evaluation service unavailable", "started"), first)
    }
}
