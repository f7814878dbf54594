/*
 * Fetches temporary storage keys from the web service's /qqx/cos/check endpoint, either on a
 * background executor or blocking the caller. It can also build a short-lived provider from a
 * given id and key. Both fetch paths parse the JSON with the shared Gson instance and push the
 * bucket and folder name into CosServiceManager. The async path stores the info in
 * CosServiceFactory itself, while the sync path returns it to its caller. requestWithUrl is the
 * worker that runs the request and reports back through the listener.
 */
@file:JvmName("CosCredentialProviderKt")

package com.albera.xmdisney.module.cos

import com.talreto.common.android.lib.network.QHttpClient
import com.talreto.common.android.lib.util.UtilLog
import com.albera.xmdisney.module.XMCocosBridgeActivity
import com.tencent.qcloud.core.auth.QCloudCredentialProvider
import com.tencent.qcloud.core.auth.ShortTimeCredentialProvider
import com.ximalaya.ting.android.xmccmanager.XMCCNetworkInterface
import com.ximalaya.ting.kid.cocos.ORT

fun getCredentialProviderWithIdAndKey(secretId: String, secretKey: String): QCloudCredentialProvider {
    // The duration is 5 * 60 = 300, since toLong applies to 60 before the multiplication.
    return ShortTimeCredentialProvider(secretId, secretKey, 5 * 60.toLong())
}
fun getCosTempSecretAsync() {
    // Method 0 selects GET, and no params are passed.
    requestWithUrl(ORT.getWebServiceEnv().baseUrl + "/qqx/cos/check",
        0, null,
        { isSuccess: Boolean, response: String?, message: String? ->
            UtilLog.d("CosServiceManager", "getCosTempSecretAsync")
            // On failure, including a non-success HTTP status, the stored info and the manager's
            // bucket and folder are left unchanged.
            if (isSuccess) {
                val cosCredentialResponse = XMCocosBridgeActivity.GSON.fromJson(response,CosCredentialResponse::class.java)
                CosServiceFactory.cosCredentialInfo = cosCredentialResponse?.data
                CosServiceManager.setBucketName(cosCredentialResponse?.data?.bucket)
                CosServiceManager.setUploadFolderName(cosCredentialResponse?.data?.folderName)
            }else{
                UtilLog.d("CosServiceManager", "异步获取Cos临时密钥失败")
            }

        })
}

fun getCosTempSecretSync():CosCredentialInfo? {
    return try {
        // A null response or body leaves response null, and Gson returns null for null input, so
        // bucket and folder are set to null and the function returns null.
        val response = QHttpClient.getSync(ORT.getWebServiceEnv().baseUrl + "/qqx/cos/check", null)?.body?.string()
        UtilLog.d("CosServiceManager", "getCosTempSecretSync")
        val cosCredentialResponse = XMCocosBridgeActivity.GSON.fromJson(response,CosCredentialResponse::class.java)
        CosServiceManager.setBucketName(cosCredentialResponse?.data?.bucket)
        CosServiceManager.setUploadFolderName(cosCredentialResponse?.data?.folderName)
        cosCredentialResponse?.data
    } catch (e: Throwable) {
        UtilLog.d("CosServiceManager", "同步获取Cos临时密钥失败")
        e.printStackTrace()
        null
    }
}

/**
 * Method 0 means GET and any other value means POST. The listener runs on the worker thread; true
 * means no exception was thrown and the HTTP status was a success.
 */
fun requestWithUrl(
    url: String,
    method: Int,
    params: Map<String, Any>?,
    listener: XMCCNetworkInterface.RequestListener?
) {
    ORT.executor.submit {
        val isGet = method == 0
        try {
            val result = if (isGet) QHttpClient.getSync(url, params) else QHttpClient.postSync(url, params)
            // A null result passes this check and reaches the listener as success with a null
            // body.
            if (result?.isSuccessful == false) {
                listener?.onRequestFinish(false, null, "http ${result.code}")
                return@submit
            }
            // Without a listener the response body is never read.
            if (listener != null) {
                val resultStr = result?.body?.string()
                listener.onRequestFinish(true, resultStr, null)
            }
        } catch (e: Throwable) {
            listener?.onRequestFinish(false, null, e.message)
            e.printStackTrace()
        }
    }
}
