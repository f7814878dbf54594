/*
 * Signs a user in against the local backend, which is started once for the class. It then checks
 * CreateSignatureFactory's common signature fields: uid and token match that user, channel matches
 * the app's, and impl is the package name. Finally it sends the login nonce request through an
 * OkHttp client with NetworkRequestInterceptor and UrlTransformers. The request must reach the
 * backend with its URL unchanged and a body mentioning nonce.
 */
package com.ximalaya.qiqi.android.service

import account2.ShadowMMKV
import com.ximalaya.qiqi.android.MainApplication
import com.ximalaya.qiqi.android.container.navigation.SignedIn
import com.ximalaya.qiqi.android.service.configcenter.CreateSignatureFactory
import com.ximalaya.qiqi.android.service.interceptor.NetworkRequestInterceptor
import com.ximalaya.qiqi.android.service.interceptor.UrlTransformers
import com.ximalaya.ting.android.loginservice.LoginUrls
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import server.LocalServer

/** The config centre's signature fields name the signed-in user; a request through the URL transformers reaches the backend as sent. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowMMKV::class], instrumentedPackages = ["com.tencent.mmkv"])
class ServicesTest {
    companion object {
        /**
         * Shared by the class; started once in startLocalBackend.
         */
        private lateinit var server: LocalServer

        @BeforeClass
        @JvmStatic
        fun startLocalBackend() {
            server = LocalServer.startForApp()
        }
    }

    @Test
    fun signedInUsersFieldsAndTheirRequestsReachTheBackend() {
        val user = SignedIn.user(server, "13800000061")
        val app = MainApplication.app

        // Built after SignedIn.user, so the fields reflect that user.
        val common = CreateSignatureFactory(app).commonSignatureElement
        assertEquals(user.uid.toString(), common["uid"])
        assertEquals(user.token, common["token"])
        assertEquals(app.getChannel(), common["channel"])
        assertEquals(app.packageName, common["impl"])

        // Not a free-flow account: the transformers keep the URL.
        val client = OkHttpClient.Builder().addInterceptor(NetworkRequestInterceptor().setUrlTransformer(UrlTransformers())).build()
        val url = LoginUrls.getInstance().nonceUrl
        // use closes the response and its body after the checks.
        client.newCall(Request.Builder().url(url).build()).execute().use {
            assertEquals(200, it.code)
            // it.request is the final request after the interceptors, so this compares the URL
            // actually sent with the one built.
            assertEquals(url, it.request.url.toString())
            assertTrue(it.body!!.string().contains("nonce"))
        }
    }
}
