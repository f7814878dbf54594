package com.albera.xmdisney.module.bootstrap

import com.talreto.common.android.lib.network.QHttpClient
import com.ximalaya.qiqi.android.network.ApiService
import com.ximalaya.ting.kid.cocos.ORT
import okhttp3.Call
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * Fetches the three answers a course snapshot is made of (the user's reading settings, the
 * lesson's learning detail and its knowledge-points anti-theft data) from the app's gateway, one
 * blocking request at a time on the prefetch worker. Each request uses the config's timeout and is
 * refused past its response size limit; only a 2xx body is returned. cancelCurrent() aborts the
 * request in flight.
 */
class CocosBootstrapDataSource {
    @Volatile
    private var currentCall: Call? = null

    fun fetchUserSettings(config: BootstrapConfig): ByteArray =
        post("/${ApiService.gatewayName()}/userSettings/queryQqxUserSettings", JSONObject(), config)

    fun fetchLessonDetail(lessonId: Long, campId: Long, config: BootstrapConfig): ByteArray =
        post(
            "/${ApiService.gatewayName()}/lesson/queryLessonLearningDetail",
            JSONObject().put("lessonId", lessonId).put("campId", campId),
            config
        )

    fun fetchKnowledgePointsAntiTheft(lessonId: Long, config: BootstrapConfig): ByteArray =
        post(
            "/${ApiService.gatewayName()}/lesson/queryKnowledgePointsAntiTheft",
            JSONObject().put("lessonId", lessonId),
            config
        )

    fun cancelCurrent() {
        currentCall?.cancel()
    }

    private fun post(path: String, body: JSONObject, config: BootstrapConfig): ByteArray {
        val client = QHttpClient.httpClient.newBuilder()
            .callTimeout(config.requestTimeoutSeconds, TimeUnit.SECONDS)
            .build()
        val request = Request.Builder()
            .url(ORT.getWebServiceEnv().baseUrl + path)
            .post(body.toString().toRequestBody("application/json; charset=utf-8".toMediaType()))
            .build()
        val call = client.newCall(request)
        currentCall = call
        try {
            call.execute().use { response ->
                if (!response.isSuccessful) throw IOException("HTTP ${response.code} for $path")
                val responseBody = response.body ?: throw IOException("empty body for $path")
                val length = responseBody.contentLength()
                if (length > config.maxResponseBytes) throw IOException("response too large for $path")
                val bytes = responseBody.bytes()
                if (bytes.size > config.maxResponseBytes) throw IOException("response too large for $path")
                return bytes
            }
        } finally {
            if (currentCall === call) currentCall = null
        }
    }
}
