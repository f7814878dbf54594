package com.ximalaya.qiqi.android.network

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.talreto.common.android.lib.exception.WKApiException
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

    private val api get() = QHttpClient.retrofit.create(ApiService::class.java)

    @Before
    fun setUp() {
        ApiService.demoteApiFlag = 0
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
        api.queryVerticalPersonInfo().attemptGetResponseBody().test().awaitCount(1).assertError { it is WKTokenExpiredException }
        signIn()
        val edit = JsonObject().apply { addProperty("productId", 1); addProperty("nickname", "Star"); addProperty("userSex", "boy") }
        assertEquals(true, api.updateUserInfo(body = edit).attemptGetResponseBody().blockingFirst().isRight())
        val info = api.queryVerticalPersonInfo().attemptGetResponseBody().blockingFirst().data!!
        assertEquals(listOf("Star", "boy", "2019-05-01"), listOf(info.nickname, info.sex, info.birthday))
    }

    @Test
    fun homeAndStudyPagesLoad() {
        val home = api.getHomeInfo().attemptGetResponseBody().blockingFirst().data!!
        assertEquals(listOf("英语", "思维"), home.itemList!!.map { it.subjectName })
        val page = JsonObject().apply { addProperty("tabId", "english"); addProperty("pageId", "english") }
        val sections = api.queryAppHomeInfo(page).attemptGetResponseBody().blockingFirst().data!!.content!!
        assertEquals("英语启蒙", sections.single().albumList!!.single().title)
        val study = api.queryStudyListV2(bType0 = "2", level0 = "1").attemptGetResponseBody().blockingFirst().data!!
        assertEquals("思维训练营", study.content!!.single().bckPackageList!!.single().title)
        api.queryStudyListV2(bType0 = "9", level0 = "1").attemptGetResponseBody().test().awaitCount(1)
            .assertError { it is WKApiException }
    }

    @Test
    fun listsArePaged() {
        val lessons = api.getLessonList(bType0 = "1", level0 = "", page = 2, pageSize = 2).attemptGetResponseBody().blockingFirst().data!!
        assertEquals(listOf("7003", "7004"), lessons.lessonList!!.map { it.lessonId })
        assertEquals(3 to 5, lessons.totalPage to lessons.totalCount)
        val level = api.getLessonList(bType0 = "1", level0 = "S2", page = 1, pageSize = 10).attemptGetResponseBody().blockingFirst().data!!
        assertEquals(listOf("7004", "7005"), level.lessonList!!.map { it.lessonId })
        val body = JsonObject().apply { addProperty("albumId", 301); addProperty("currentPage", 2); addProperty("pageSize", 20) }
        val tracks = api.queryTrackListByAlbumIdAndUid(body).attemptGetResponseBody().blockingFirst().data!!
        assertEquals(listOf("茉莉花"), tracks.trackRecordList!!.map { it.title })
        assertEquals(21 to true, tracks.totalSize to tracks.isLastPage)
    }
}
