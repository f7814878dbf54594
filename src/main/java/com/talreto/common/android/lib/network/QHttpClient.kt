/*
 * Builds on first use one OkHttpClient and a Retrofit bound to it and to the base URL, from the
 * header map, extra interceptors and optional DNS held here. Reading httpClient or retrofit
 * triggers initClient when nothing is built yet; after that, setApiBaseUrl, setCustomDns and
 * addInterceptor rebuild both so later calls see the change. Headers need no rebuild, since the
 * first interceptor copies the current map into every request. The get and post helpers all run
 * through httpClient.
 */
package com.talreto.common.android.lib.network

import com.google.gson.Gson
import okhttp3.Callback
import okhttp3.Dns
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * The app's HTTP client: one OkHttpClient and the Retrofit built on it against the API base URL.
 * Every request carries the common headers (addHeader/replaceHeader) and runs through the
 * interceptors added here; adding one after initClient builds the client again.
 */
object QHttpClient {

    private val JSON = "application/json; charset=utf-8".toMediaType()

    private val gson = Gson()

    /**
     * Used until setApiBaseUrl is called; Retrofit rejects a base URL whose path does not end in
     * "/".
     */
    private var apiBaseUrl = "http://localhost/"

    /**
     * Written by callers and read on OkHttp's threads, so every access locks on the map itself.
     */
    private val headers = LinkedHashMap<String, String>()

    private val interceptors = ArrayList<Interceptor>()

    private var dns: Dns? = null

    private var client: OkHttpClient? = null

    private var retrofitInstance: Retrofit? = null

    val httpClient: OkHttpClient
        @JvmName("httpClient") get() = client ?: run { initClient(); client!! }

    val retrofit: Retrofit
        get() = retrofitInstance ?: run { initClient(); retrofitInstance!! }

    fun getHttpClient(): OkHttpClient = httpClient

    fun setApiBaseUrl(url: String): QHttpClient {
        apiBaseUrl = if (url.endsWith("/")) url else "$url/"
        // When nothing is built yet, the lazy getters pick the new value up instead.
        if (client != null) initClient()
        return this
    }

    fun setCustomDns(dns: Dns?): QHttpClient {
        this.dns = dns
        if (client != null) initClient()
        return this
    }

    @Synchronized
    fun addInterceptor(interceptor: Interceptor): QHttpClient {
        interceptors.add(interceptor)
        if (client != null) initClient()
        return this
    }

    @Synchronized
    fun initClient(): QHttpClient {
        val builder = OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .addInterceptor(Interceptor { chain ->
                val request = chain.request().newBuilder()
                // header() replaces a same-named header already on the request, so the shared
                // values win.
                synchronized(headers) { headers.forEach { (name, value) -> request.header(name, value) } }
                chain.proceed(request.build())
            })
        // Added after the header interceptor, so they see the common headers.
        interceptors.forEach { builder.addInterceptor(it) }
        dns?.let { builder.dns(it) }
        val built = builder.build()
        client = built
        retrofitInstance = Retrofit.Builder()
            .baseUrl(apiBaseUrl)
            .client(built)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
        return this
    }

    fun addHeader(name: String, value: String?): QHttpClient {
        // Null is kept as an empty value, so the header is still sent; a repeated name overwrites,
        // which is why replaceHeader just calls this.
        synchronized(headers) { headers[name] = value ?: "" }
        return this
    }

    fun replaceHeader(name: String, value: String?): QHttpClient = addHeader(name, value)

    fun getCookie(): String? = synchronized(headers) { headers["Cookie"] }

    fun getUserAgent(): String? = synchronized(headers) { headers["User-Agent"] }

    /** [url] with [params] appended as its query. */
    fun splitUrl(url: String, params: Map<String, Any?>?): String {
        // Null or empty params return url as is; otherwise toHttpUrl throws on a malformed url,
        // and a null value adds the key with no "=".
        if (params.isNullOrEmpty()) return url
        val builder = url.toHttpUrl().newBuilder()
        params.forEach { (key, value) -> builder.addQueryParameter(key, value?.toString()) }
        return builder.build().toString()
    }

    private fun getRequest(url: String, params: Map<String, Any?>?) =
        Request.Builder().url(splitUrl(url, params)).get().build()

    /** Posts [params] as a JSON object. */
    private fun postRequest(url: String, params: Map<String, Any?>?) =
        Request.Builder().url(url).post(gson.toJson(params ?: emptyMap<String, Any>()).toRequestBody(JSON)).build()

    /**
     * Blocks the calling thread and throws IOException on failure; the caller must close the
     * Response.
     */
    fun getSync(url: String, params: Map<String, Any?>?): Response? =
        httpClient.newCall(getRequest(url, params)).execute()

    fun postSync(url: String, params: Map<String, Any?>?): Response? =
        httpClient.newCall(postRequest(url, params)).execute()

    fun getAsync(url: String, params: Map<String, Any?>?, callback: Callback) =
        httpClient.newCall(getRequest(url, params)).enqueue(callback)

    fun postAsync(url: String, params: Map<String, Any?>?, callback: Callback) =
        httpClient.newCall(postRequest(url, params)).enqueue(callback)

    fun postAsync(request: Request.Builder, callback: Callback) =
        httpClient.newCall(request.build()).enqueue(callback)
}
