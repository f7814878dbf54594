/*
 * Runs QHttpClient against an HttpServer on loopback that logs each request as one line of method,
 * URI, Cookie header, x-step header and body. The test adds headers and an interceptor after
 * initClient and checks that both GET and POST carry them.
 */
package com.talreto.common.android.lib.network

import com.sun.net.httpserver.HttpServer
import okhttp3.Interceptor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import java.net.InetAddress
import java.net.InetSocketAddress

class QHttpClientTest {

    private lateinit var server: HttpServer
    private lateinit var base: String
    private val seen = ArrayList<String>()

    @Before
    fun setUp() {
        server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/") { exchange ->
            val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            // A missing header prints as "null" through the string template.
            seen.add("${exchange.requestMethod} ${exchange.requestURI} ${exchange.requestHeaders.getFirst("Cookie")} " +
                "${exchange.requestHeaders.getFirst("x-step")} $body")
            val answer = "ok".toByteArray()
            exchange.sendResponseHeaders(200, answer.size.toLong())
            exchange.responseBody.use { it.write(answer) }
        }
        server.start()
        base = "http://127.0.0.1:${server.address.port}"
    }

    @After
    fun tearDown() = server.stop(0)

    @Test
    fun requestsCarryTheHeadersAndInterceptorsAddedAfterInit() {
        QHttpClient.setApiBaseUrl(base).initClient()
        QHttpClient.addHeader("Cookie", "uid=1").replaceHeader("Cookie", "uid=2")
            .addInterceptor(Interceptor { it.proceed(it.request().newBuilder().header("x-step", "on").build()) })

        assertEquals("ok", QHttpClient.getSync("$base/a", mapOf("page" to 2))?.body?.string())
        // The response is closed to free its connection.
        QHttpClient.postSync("$base/b", mapOf("name" to "kid"))?.close()

        // The GET has an empty body, hence the trailing space; the map becomes a query string for
        // GET and a JSON body for POST, and replaceHeader left only "uid=2".
        assertEquals(listOf("GET /a?page=2 uid=2 on ", "POST /b uid=2 on {\"name\":\"kid\"}"), seen)
        assertEquals("uid=2", QHttpClient.getCookie())
        // OkHttp's HttpUrl writes an empty path as "/", which is why the base gains a trailing
        // slash.
        assertEquals("$base/", QHttpClient.retrofit.baseUrl().toString())
    }
}
