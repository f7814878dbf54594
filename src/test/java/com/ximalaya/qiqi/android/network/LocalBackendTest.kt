package com.ximalaya.qiqi.android.network

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.talreto.common.android.lib.exception.WKTokenExpiredException
import com.talreto.common.android.lib.network.QHttpClient
import com.talreto.common.android.lib.util.attemptGetResponseBody
import com.ximalaya.qiqi.android.tool.DisplayMode
import com.ximalaya.ting.android.loginservice.LoginUrls
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import server.LocalServer

/** The app's network classes against the local backend (stubs/server) that the app.server setting names. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class LocalBackendTest {

    private val server = LocalServer.startForApp()
    private val mobile = "13800000001"

    @Before
    fun setUp() {
        QHttpClient.setApiBaseUrl(DisplayMode.getServer()).replaceHeader("Cookie", "").initClient()
        LoginUrls.passportHost = DisplayMode.onServer("https://passport.host.example/")
    }

    @After
    fun tearDown() {
        System.clearProperty("app.server")
    }

    private fun passport(url: String, params: Map<String, Any?>): JsonObject {
        val nonce = call(QHttpClient.getSync(LoginUrls.getInstance().nonceUrl, null)!!).get("nonce").asString
        return call(QHttpClient.postSync(url, params + ("nonce" to nonce))!!)
    }

    private fun call(response: okhttp3.Response) = JsonParser.parseString(response.body!!.string()).asJsonObject

    /** Signs in by SMS code as the login screens do and sends the token as the app's cookie. */
    private fun signIn(): Long {
        passport(LoginUrls.getInstance().smsSendUrl, mapOf("mobile" to mobile, "biz" to "1"))
        val key = passport(LoginUrls.getInstance().smsVerifyUrl, mapOf("mobile" to mobile, "code" to server.lastSmsCode(mobile)))
        val login = passport(LoginUrls.getInstance().quickLoginUrl, mapOf("mobile" to mobile, "smsKey" to key.get("bizKey").asString))
        QHttpClient.replaceHeader("Cookie", "1&_token=${login.get("uid")}&${login.get("token").asString}").initClient()
        return login.get("uid").asLong
    }

    @Test
    fun smsCodeSignIn() {
        passport(LoginUrls.getInstance().smsSendUrl, mapOf("mobile" to mobile, "biz" to "1"))
        val wrong = passport(LoginUrls.getInstance().smsVerifyUrl, mapOf("mobile" to mobile, "code" to "wrong"))
        assertEquals(1002, wrong.get("ret").asInt)
        val forged = passport(LoginUrls.getInstance().quickLoginUrl, mapOf("mobile" to mobile, "smsKey" to "forged"))
        assertEquals(1002, forged.get("ret").asInt)
        assertEquals(1001L, signIn())
    }

    @Test
    fun profileEditIsStoredAndReadBack() {
        val api = QHttpClient.retrofit.create(EndpointInterface::class.java)
        api.getUserInfo().attemptGetResponseBody().test().awaitCount(1).assertError { it is WKTokenExpiredException }
        signIn()
        val edit = JsonObject().apply { addProperty("nickname", "Star"); addProperty("userSex", "boy") }
        api.updateUserInfo(edit).attemptGetResponseBody().blockingFirst()
        val info = api.getUserInfo().attemptGetResponseBody().blockingFirst()
        assertEquals("Star" to "boy", info.nickname to info.sex)
        assertEquals("2019-05-01", info.birthday)
    }
}
