package com.ximalaya.ting.kid.data.web.internal.http

import okhttp3.Response
import java.io.IOException

/**
 * Sends blocking GET requests with the parameters as query values, with the kid HTTP client's
 * cookies (the signed-in user) and user agent.
 */
class RemoteClient(private val client: HttpClient) {

    fun request(url: String, params: Map<String, Any>): Response {
        return client.getSync(url, params) ?: throw IOException("no answer from $url")
    }
}
