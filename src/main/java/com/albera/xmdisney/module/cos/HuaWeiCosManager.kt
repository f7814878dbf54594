package com.albera.xmdisney.module.cos

import com.albera.xmdisney.module.track.trackHuaWeiCosUploadEvent
import com.talreto.common.android.lib.util.UtilLog
import org.json.JSONObject

/**
 * Uploads files the course and story pages record (audio, pictures) to the app's object storage
 * through CosServiceManager, tracing each outcome under the "HWCos" type. prewarm() fetches the
 * storage credentials ahead of the first upload, so that upload does not wait for them.
 */
object HuaWeiCosManager {
    private const val TAG = "HuaWeiCosManager"

    fun prewarm() {
        if (CosServiceManager.getBucketName().isNullOrEmpty()) {
            UtilLog.d(TAG, "prewarm: fetching storage credentials")
            getCosTempSecretAsync()
        }
    }

    fun upload(filePath: String, resultListener: UploadResultListener?) {
        val fileMessage = JSONObject().put("filePath", filePath)
        CosServiceManager.upload(filePath, object : UploadResultListener {
            override fun onUploadSuccess(remoteAccessUrl: String) {
                trackHuaWeiCosUploadEvent("success", remoteAccessUrl, CosServiceManager.getBucketName(), fileMessage)
                resultListener?.onUploadSuccess(remoteAccessUrl)
            }

            override fun onUploadFail(errorCode: String) {
                trackHuaWeiCosUploadEvent("failed", errorCode, CosServiceManager.getBucketName(), fileMessage)
                resultListener?.onUploadFail(errorCode)
            }
        })
    }
}
