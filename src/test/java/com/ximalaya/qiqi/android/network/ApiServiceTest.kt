/*
 * Runs ApiService against a JDK HttpServer on a loopback port chosen by the system. QHttpClient
 * points at that server, and the same address is put in the app.server system property. The
 * handler records each request URI in paths and answers by path: a medal body for
 * queryUserAchievements and an audio list for anything else. When a test sets failWith, the
 * handler returns that body with status 400 instead. Calls are unwrapped by attemptGetResponseBody
 * and observed through RxJava test observers.
 */
package com.ximalaya.qiqi.android.network

import com.sun.net.httpserver.HttpServer
import com.talreto.common.android.lib.exception.WKApiException
import com.talreto.common.android.lib.network.QHttpClient
import com.talreto.common.android.lib.util.attemptGetResponseBody
import com.talreto.common.android.lib.util.versionScore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.TimeUnit

/** The backend interface against a local server that app.server names. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ApiServiceTest {

    private lateinit var server: HttpServer
    /**
     * Request URIs, including query strings, in arrival order.
     */
    private val paths = ArrayList<String>()
    private lateinit var api: ApiService
    /**
     * While set, every request gets this body with status 400.
     */
    private var failWith: String? = null

    @Before
    fun setUp() {
        // Port 0 lets the system choose a free port, which is read back from server.address.
        server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/") { exchange ->
            paths.add(exchange.requestURI.toString())
            val body = (failWith ?: when {
                exchange.requestURI.path.endsWith("/queryUserAchievements") ->
                    """{"ret":0,"data":{"badgeCnt":"3","achievementList":[],"collectList":null}}"""
                else -> """{"code":"0","message":"","ret":"0","data":[{"albumId":"5","audioUrl":"a.mp3","id":"1","title":"t"}]}"""
            }).toByteArray()
            // The content length is the byte count, not the character count, which matters for the
            // non-ASCII message bodies.
            exchange.sendResponseHeaders(if (failWith == null) 200 else 400, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        val address = "http://127.0.0.1:${server.address.port}"
        // Cleared in tearDown so that later tests do not see this server.
        System.setProperty("app.server", address)
        api = QHttpClient.setApiBaseUrl(address).initClient().retrofit.create(ApiService::class.java)
    }

    @After
    fun tearDown() {
        System.clearProperty("app.server")
        server.stop(0)
    }

    @Test
    fun gatewayAndFullUrlCallsReachTheServer() {
        // awaitCount(1) waits for one emission, and single() fails if there were more.
        val medals = api.queryMedalList().attemptGetResponseBody().test().awaitCount(1).values().single()
        // badgeCnt arrives as the string 3 in the body.
        assertEquals("3", medals.data?.badgeCnt)

        val audios = api.queryAudiosByAlbumId(albumId = "5").attemptGetResponseBody().test().awaitCount(1).values().single()
        assertEquals("a.mp3", audios.data.single().audioUrl)
        // The test passes only albumId, so the device and th_engine parameters are added by the
        // interface or the client. The medal call carries no query.
        assertEquals(listOf("/qqx/achievement/queryUserAchievements",
            "/xmkp-qqx-platform/dictation/queryAudiosByAlbumId?albumId=5&device=android&th_engine=encrypt"), paths)
    }

    @Test
    fun aRefusalWhoseCodeIsNoNumberStillFailsWithItsMessage() {
        // Both a non-numeric code and a null code are checked.
        for (body in listOf("""{"code":"E01","message":"专辑已下架"}""", """{"code":null,"message":"专辑已下架"}""")) {
            failWith = body
            // awaitDone bounds the wait at five seconds, since a failure emits no value.
            val error = api.queryMedalList().attemptGetResponseBody().test().awaitDone(5, TimeUnit.SECONDS).errors().single()
            // codeRet stays null when the code cannot be read as a number, but the error still
            // carries the message.
            assertTrue(error is WKApiException && error.codeRet == null)
            assertEquals("专辑已下架", error.message)
        }
    }

    @Test
    fun versionsCompareByTheirParts() {
        // Parts compare as numbers: 10 ranks above 7 although it sorts lower as text.
        assertTrue("4.10.0".versionScore() > "4.7.9".versionScore())
        // A missing part counts the same as 0.
        assertEquals("4.7".versionScore(), "4.7.0".versionScore())
        // A version that is not numeric scores below 0.0.1.
        assertTrue("x".versionScore() < "0.0.1".versionScore())
    }
}
