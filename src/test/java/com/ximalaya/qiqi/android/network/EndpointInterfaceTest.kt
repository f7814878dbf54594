/*
 * Tests EndpointInterface.login through QHttpClient against a local HttpServer whose /user/login
 * handler replies with the current status and answer. The handler replaces FORM in the answer with
 * the raw request body, so the parsed result shows how the client encoded the form. The failure
 * test installs a business-error handler and checks that a ret -1 body and a 401 status each
 * become one of the app's own exception types.
 */
package com.ximalaya.qiqi.android.network

import com.sun.net.httpserver.HttpServer
import com.talreto.common.android.lib.exception.WKApiException
import com.talreto.common.android.lib.exception.WKTokenExpiredException
import com.talreto.common.android.lib.network.QHttpClient
import com.talreto.common.android.lib.util.BusinessErrorHandler
import com.talreto.common.android.lib.util.attemptGetResponseBody
import com.talreto.common.android.lib.util.setRxJavaBusinessErrorHandler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.net.InetAddress
import java.net.InetSocketAddress

/** The app's Retrofit calls through QHttpClient against a local server, and how answers become results or errors. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class EndpointInterfaceTest {

    private lateinit var server: HttpServer
    /**
     * Status and body for the next reply; tests set them before calling login.
     */
    private var status = 200
    private var answer = ""

    @Before
    fun setUp() {
        server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/user/login") { exchange ->
            val form = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            // The FORM placeholder echoes the request body back into the reply.
            val bytes = answer.replace("FORM", form).toByteArray()
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
        // Points the shared client at this server; login builds its service from the same
        // QHttpClient.retrofit.
        QHttpClient.setApiBaseUrl("http://127.0.0.1:${server.address.port}").initClient()
    }

    @After
    fun tearDown() = server.stop(0)

    /**
     * awaitCount(1) also returns on a terminal event, so the failure tests can assert on the
     * error.
     */
    private fun login() = QHttpClient.retrofit.create(EndpointInterface::class.java)
        .login("a@b.c", "pw").attemptGetResponseBody().test().awaitCount(1)

    @Test
    fun loginParsesTheEnvelope() {
        answer = """{"ret":0,"data":{"email":"FORM","token":"t1","user_id":"7","username":"kid"}}"""
        val info = login().values().single().data!!
        // The form is URL-encoded, with @ becoming %40.
        assertEquals("email=a%40b.c&password=pw", info.email)
        // jwtToken puts Bearer and a space in front of the token.
        assertEquals("Bearer t1", info.jwtToken())
    }

    @Test
    fun failuresBecomeTheAppsErrors() {
        val business = ArrayList<Any>()
        // The handler is set globally and collects the business-error data passed to it.
        setRxJavaBusinessErrorHandler(object : BusinessErrorHandler {
            override fun handleBusinessError(requestUrl: String, data: Any) { business.add(data) }
            override fun handleHttpError(requestUrl: String, httpCode: Int, msg: String) = msg
        })
        answer = """{"ret":-1,"message":"bad password"}"""
        // ret -1 becomes a WKApiException carrying -1 and the message, and the business handler is
        // called exactly once.
        login().assertError { it is WKApiException && it.errorCode == -1 && it.message == "bad password" }
        assertEquals(1, business.size)

        status = 401
        answer = """{"message":"expired"}"""
        // A 401 status becomes a WKTokenExpiredException with errorCode 401.
        login().assertError { it is WKTokenExpiredException && it.errorCode == 401 }
    }
}
