package com.ximalaya.ting.kid.data.web.internal.http

import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/** Sends blocking GET requests with the parameters as query values. */
class RemoteClient(private val client: OkHttpClient) {

    fun request(url: String, params: Map<String, Any>): Response {
        val builder = url.toHttpUrl().newBuilder()
        params.forEach { (key, value) -> builder.addQueryParameter(key, value.toString()) }
        return client.newCall(Request.Builder().url(builder.build()).get().build()).execute()
    }
}
