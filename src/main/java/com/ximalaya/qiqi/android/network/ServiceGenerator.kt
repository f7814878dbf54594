/*
 * Builds and caches Retrofit EndpointInterface clients that share one Gson setup and one base URL.
 * Both OkHttp builders add a Cookie header to each request. In debug builds, the init block also
 * adds body logging and Stetho to both, and a User-Agent rewrite to httpClient only. Each service
 * is built lazily on first access, and both builds go through the shared baseBuilder under a lock
 * on this object.
 */
package com.ximalaya.qiqi.android.network

import com.facebook.stetho.okhttp3.StethoInterceptor
import com.talreto.common.android.lib.FineLib
import com.talreto.common.android.lib.util.UtilLog
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.ximalaya.qiqi.android.MainApplication
import com.ximalaya.qiqi.android.tool.DisplayMode
import com.ximalaya.qiqi.android.tool.WebUtil
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object ServiceGenerator {
    private const val TAG = "ServiceGenerator"

    // Env 1 is production; everything else uses the test host
    private fun getURL(): String {
        // The chosen host goes through DisplayMode.onServer, and its result becomes the base URL.
        // It is read once, when baseBuilder is initialised, so a later mode change does not move
        // existing or future clients to another host.
        return DisplayMode.onServer(when (DisplayMode.getMode()) {
            1 -> {
                NetWorkConfig.URL
            }
            else -> NetWorkConfig.URL_Test
        })
    }

    /**
     * Copies each outgoing request and adds the cookie header before passing it on, so the cookie
     * is rebuilt per call rather than fixed at startup.
     */
    private val httpClient: OkHttpClient.Builder = OkHttpClient.Builder().addInterceptor { chain ->
        val requestBuilder = chain.request().newBuilder()
        addCustomHeaders(requestBuilder)
        chain.proceed(requestBuilder.build())
    }

    /**
     * Set up the same as httpClient here; only the debug interceptors that init adds differ.
     */
    private val jwtHttpClient: OkHttpClient.Builder = OkHttpClient.Builder().addInterceptor { chain ->
        val requestBuilder = chain.request().newBuilder()
        addCustomHeaders(requestBuilder)
        chain.proceed(requestBuilder.build())
    }


    /**
     * Dates are parsed with this millisecond pattern; it has no zone part, so the device's default
     * time zone applies.
     */
    private val gson: Gson = GsonBuilder()
        .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS")
        .create()

    /**
     * Shared and mutable: each create call sets its own client on this one builder before build(),
     * which is why those calls hold the lock on this object.
     */
    private val baseBuilder = Retrofit.Builder()
        .baseUrl(getURL())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .addConverterFactory(GsonConverterFactory.create(gson))


    @Volatile
    private var serviceWithoutTokenInstance: EndpointInterface? = null

    private fun <S> createServiceWithoutToken(serviceClass: Class<S>): S {
        // Locks on the ServiceGenerator object, the same lock serviceWithToken uses, so the two
        // builds cannot interleave their client() and build() calls.
        val adapter = synchronized(this) { baseBuilder.client(httpClient.build()).build() }
        return adapter.create(serviceClass)
    }

    val serviceNoToken: EndpointInterface
        get() {
            if (serviceWithoutTokenInstance == null) {
                serviceWithoutTokenInstance = createServiceWithoutToken(
                    EndpointInterface::class.java
                )
            }
            return serviceWithoutTokenInstance ?: throw NullPointerException()
        }

    @Volatile
    private var serviceWithTokenInstance: EndpointInterface? = null

    private fun <S> createServiceWithToken(serviceClass: Class<S>): S {
        // Not locked here; it relies on being called only from inside the synchronized block in
        // serviceWithToken.
        val adapter = baseBuilder.client(jwtHttpClient.build()).build()
        return adapter.create(serviceClass)
    }

    /**
     * Double-checked locking: the volatile field plus the second null check inside the lock mean
     * only one instance is created.
     */
    val serviceWithToken: EndpointInterface
        get() {
            if (serviceWithTokenInstance == null) {
                synchronized(this) {
                    if (serviceWithTokenInstance == null) {
                        serviceWithTokenInstance = createServiceWithToken(
                            EndpointInterface::class.java
                        )
                    }
                }
            }
            return serviceWithTokenInstance ?: throw NullPointerException()
        }

    /**
     * Runs after the builder properties above are initialised and before either getter can build a
     * client, so in debug builds the interceptors are in place before build().
     */
    init {
        if (FineLib.DEBUG) {
            val stetho = StethoInterceptor()
            val httpLoggingInterceptor = HttpLoggingInterceptor(
                object : HttpLoggingInterceptor.Logger {
                    override fun log(message: String) {
                        UtilLog.v("OkHttp", message)
                    }
                }).apply {
                level = HttpLoggingInterceptor.Level.BODY
            }
            // Application interceptors run in the order they are added, so this runs after the
            // cookie interceptor. It replaces any existing User-Agent with the app's web user
            // agent.
            httpClient.interceptors().add(Interceptor {
                val originRequest = it.request()
                val newRequest: Request =
                    originRequest.newBuilder().removeHeader("User-Agent").addHeader(
                        "User-Agent",
                        WebUtil.getUserAgent(MainApplication.instance)
                    ).build()
                it.proceed(newRequest)
            })
            // Added last, so the logged requests show the Cookie and User-Agent headers. BODY
            // level also logs full request and response bodies.
            httpClient.interceptors().add(httpLoggingInterceptor)
            // As a network interceptor, Stetho sees each request as actually sent on the wire.
            httpClient.networkInterceptors().add(stetho)

            jwtHttpClient.interceptors().add(httpLoggingInterceptor)
            jwtHttpClient.networkInterceptors().add(stetho)
        }
    }

    private fun addCustomHeaders(requestBuilder: Request.Builder) {
        // Built from the application instance on every request.
        val cookie = WebUtil.buildCommonCookies(MainApplication.instance)
        requestBuilder.addHeader("Cookie", cookie)
    }

}
