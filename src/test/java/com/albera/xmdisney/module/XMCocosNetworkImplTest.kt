/*
 * Sends a GET request through XMCocosNetworkImpl to the local server's album detail path with
 * albumId 301, then waits for the callback. The callback must report success with a result
 * containing the expected album title.
 */
package com.albera.xmdisney.module

import com.ximalaya.qiqi.android.container.navigation.SignedIn
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import server.LocalServer
import java.util.concurrent.atomic.AtomicReference

/** The course runtime's JSON requests reach the backend and hand its answer to the listener. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [account2.ShadowMMKV::class], instrumentedPackages = ["com.tencent.mmkv"])
class XMCocosNetworkImplTest {

    @Test
    fun aGetRequestIsAnsweredForItsParameters() {
        val server = LocalServer.startForApp()
        val answer = AtomicReference<String>()
        XMCocosNetworkImpl().requestWithUrl(server.url() + "/album/detail/getAlbumDetail", "GET", mapOf("albumId" to 301), null) { success, result, error ->
            answer.set("$success $result $error")
        }
        // The callback is the only writer of answer, so a non-null value means the request
        // finished. Success, result and error are joined so that all three show if the check
        // fails.
        SignedIn.waitFor { answer.get() != null }
        assertTrue(answer.get(), answer.get().startsWith("true ") && answer.get().contains("经典儿歌"))
    }
}
