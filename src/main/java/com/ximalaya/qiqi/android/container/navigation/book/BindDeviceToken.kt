/*
 * Asks the backend to bind a device serial number and answers a pending Flutter method call with
 * the outcome. bindDeviceToken runs the request, sorts the response into success, business
 * failure, HTTP failure or exception, and posts the matching notify helper to
 * BookPenBridgeHandler.mainHandler so the Flutter result is answered on the main thread. All
 * failure paths use the same error code BIND_FAILED and differ only in message.
 */
package com.ximalaya.qiqi.android.container.navigation.book

import com.talreto.common.android.lib.network.ResponseInfo
import com.talreto.common.android.lib.util.UtilLog
import com.ximalaya.qiqi.android.network.NetworkApi
import io.flutter.plugin.common.MethodChannel

object BindDeviceToken {
    /** 绑定成功：通过 result 将 sn 和 token 回复给 Flutter */
    private fun notifyTokenBound(result: MethodChannel.Result, sn: String, token: String?) {
        result.success(mapOf("sn" to sn, "token" to token))
    }

    /** 绑定失败（业务错误）：通知 Flutter 绑定失败 */
    private fun notifyBindFailed(result: MethodChannel.Result, apiResponse: ResponseInfo<String>?) {
        // With a null body the message ends in the text null, because the safe call yields null
        // inside the template.
        result.error("BIND_FAILED", "绑定失败: ${apiResponse?.message}", null)
    }

    /** 绑定失败（HTTP 错误） */
    private fun notifyBindRequestFailed(result: MethodChannel.Result) {
        result.error("BIND_FAILED", "绑定请求失败", null)
    }

    /** 绑定异常 */
    private fun notifyBindException(result: MethodChannel.Result, e: Exception) {
        result.error("BIND_FAILED", "绑定异常: ${e.message}", null)
    }

    /**
     * 调用后台绑定接口获取 token。
     *
     * 流程：
     * 1. 使用 hardware SN 作为参数调用 [NetworkApi.bindWifiPen]；
     * 2. 解析响应，提取 token；
     * 3. 通过 result 将 sn + token 回复给 Flutter。
     */
    suspend fun bindDeviceToken(sn: String, result: MethodChannel.Result) {
        try {
            // blockingFirst holds the calling thread until the first emission, even inside this
            // suspend function; an empty or erroring stream throws, which lands in the catch
            // below.
            val response = NetworkApi.bindWifiPen(sn).blockingFirst()
            when {
                response != null && response.isSuccessful -> {
                    // 业务成功：response.body().code == 0 表示绑定成功
                    val body = response.body()
                    // All three checks must hold, so code 0 with null or empty data still counts
                    // as failure and Flutter never gets an empty token here.
                    if (body != null && body.code == 0 && !body.data.isNullOrEmpty()) {
                        val token = body.data
                        UtilLog.d("BookPenBridgeHandler", "bindDeviceToken success")
                        BookPenBridgeHandler.mainHandler.post {
                            notifyTokenBound(result, sn, token)
                        }
                    } else {
                        // HTTP 成功但 body 为空、业务状态码非 0 或 data 为空，视为绑定失败
                        UtilLog.e(
                            "BookPenBridgeHandler",
                            "bindDeviceToken business error: code=${body?.code}, msg=${body?.message}"
                        )
                        BookPenBridgeHandler.mainHandler.post {
                            notifyBindFailed(result, body)
                        }
                    }
                }
                else -> {
                    // Reached when response is null or not successful; for a null response the
                    // logged code is null.
                    UtilLog.e("BookPenBridgeHandler", "bindDeviceToken HTTP error: ${response?.code()}")
                    BookPenBridgeHandler.mainHandler.post {
                        notifyBindRequestFailed(result)
                    }
                }
            }
        } catch (e: Exception) {
            UtilLog.e("BookPenBridgeHandler", "bindDeviceToken exception: $e")
            BookPenBridgeHandler.mainHandler.post {
                notifyBindException(result, e)
            }
        }
    }
}
