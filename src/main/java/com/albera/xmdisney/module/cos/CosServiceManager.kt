/*
 * Uploads local files to a Tencent COS bucket and reports each outcome to an optional
 * UploadResultListener and to trackCosUploadEvent. init must run first to build the CosXmlService
 * and the TransferManager that wraps it; otherwise upload fails with "Cos is not init!". upload
 * builds the object key from the folder name, today's date, the current account id and the file
 * name. When no bucket name is set, it first moves to ORT.executor, calls getCosTempSecretSync and
 * runs once more. Every upload reads the bucket and folder names, which are shared mutable state
 * that the setters can change.
 */
package com.albera.xmdisney.module.cos

import android.content.Context
import com.talreto.common.android.lib.util.UtilLog
import com.albera.xmdisney.module.track.trackCosUploadEvent
import com.tencent.cos.xml.CosXmlService
import com.tencent.cos.xml.exception.CosXmlClientException
import com.tencent.cos.xml.exception.CosXmlServiceException
import com.tencent.cos.xml.listener.CosXmlResultListener
import com.tencent.cos.xml.model.CosXmlRequest
import com.tencent.cos.xml.model.CosXmlResult
import com.tencent.cos.xml.transfer.TransferConfig
import com.tencent.cos.xml.transfer.TransferManager
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import account2.AccountManager
import com.ximalaya.ting.kid.cocos.ORT
import org.json.JSONObject

/**
 * cos 文件上传工具类
 */
object CosServiceManager {
    const val TAG = "CosServiceManager"
    /**
     * Stays null until init runs; upload checks this field to decide whether COS is ready.
     */
    private var transferManager: TransferManager? = null
    private var cosXmlService: CosXmlService? = null

    private const val DEFAULT_FOLDER_NAME = "qqx"
    /**
     * Both start empty. An empty or null bucket name makes each upload fetch it first, on a
     * worker, and an empty folder name is replaced by DEFAULT_FOLDER_NAME when a
     * path is built.
     */
    private var bucketName: String? = ""
    private var uploadFolderName: String? = ""
    /**
     * init passes this to CosServiceFactory as the service region.
     */
    private const val BUCKET_REGION = "ap-shanghai"

    /**
     * Each call replaces both the service and the transfer manager. The TransferManager is built
     * from a TransferConfig with no options set.
     */
    fun init(context: Context) {
        UtilLog.d(TAG, "init")
        cosXmlService = CosServiceFactory.getCosXmlService(
            context,
            BUCKET_REGION,
            null,
            null,
            true
        )
        val transferConfig = TransferConfig.Builder().build()
        transferManager =
            TransferManager(
                cosXmlService,
                transferConfig
            )
    }

    /**
     * Exceptions thrown while releasing the service are logged and swallowed, so callers do not
     * see them.
     */
    fun release() {
        UtilLog.d(TAG, "release")
        try {
            cosXmlService?.release()
        } catch (e: Exception) {
            UtilLog.d(TAG, "release fail")
            e.printStackTrace()
        }
    }

    /**
     * Returns at once; the result arrives later through resultListener, and each reported outcome
     * is also tracked. Only the retry below passes true for bucketFetched, so the fetch runs at
     * most once per call chain. The second pass proceeds even if the bucket name is still empty.
     */
    fun upload(filePath: String, resultListener: UploadResultListener? = null, bucketFetched: Boolean = false) {
        val fileKey = getCosPath(File(filePath))
        // The callbacks below share this object; onSuccess adds accessUrl to it before tracking.
        val extensionParams = JSONObject()
        extensionParams.put("filePath", filePath)
        extensionParams.put("cosPath", fileKey)
        UtilLog.d(TAG, "upload file:$filePath,fileKey:$fileKey")
        try {
            // Without a bucket name the upload waits for its fetch on a worker and goes on there
            // with whatever the fetch gave.
            if (bucketName.isNullOrEmpty() && !bucketFetched) {
                ORT.executor.execute {
                    getCosTempSecretSync()
                    upload(filePath, resultListener, true)
                }
                return
            }
            if (transferManager == null) {
                resultListener?.onUploadFail("Cos is not init!")
                trackCosUploadEvent(
                    "failed",
                    "Cos is not init!",
                    extensionParams
                )
                return
            }
            val cosXmlRequest = transferManager?.upload(
                getBucketName(),
                fileKey,
                filePath,
                null
            )
            cosXmlRequest?.setCosXmlResultListener(object : CosXmlResultListener {
                override fun onFail(
                    request: CosXmlRequest,
                    clientException: CosXmlClientException?,
                    serviceException: CosXmlServiceException?
                ) {
                    UtilLog.d(
                        TAG,
                        "upload CosXmlClientException:$clientException,CosXmlServiceException:$serviceException"
                    )
                    // Either exception may be null, so one side can read as "null"; for example, a
                    // client-only failure gives "<code>:null".
                    resultListener?.onUploadFail("${clientException?.errorCode}:${serviceException?.errorCode}")
                    trackCosUploadEvent(
                        "failed",
                        "${clientException?.errorCode}:${serviceException?.errorCode}",
                        extensionParams
                    )
                    clientException?.printStackTrace()
                    serviceException?.printStackTrace()
                }

                override fun onSuccess(request: CosXmlRequest, result: CosXmlResult?) {
                    UtilLog.d(TAG, "upload onSuccess:${result?.accessUrl}")
                    // A missing result or accessUrl is reported as an empty string, not null.
                    resultListener?.onUploadSuccess(result?.accessUrl ?: "")
                    extensionParams.put("accessUrl", result?.accessUrl ?: "")
                    trackCosUploadEvent(
                        "success",
                        "上传成功",
                        extensionParams
                    )
                }
            })
        } catch (e: Exception) {
            UtilLog.d(TAG, "upload exception!")
            resultListener?.onUploadFail(e.message.toString())
            trackCosUploadEvent(
                "unknown",
                e.message.toString(),
                extensionParams
            )
            e.printStackTrace()
        }
    }

    /**
     * Builds the key as folder/yyyy-MM-dd/userId_fileName. For /sdcard/rec.mp3, account id 42 and
     * the default folder, it gives "qqx/<today>/42_rec.mp3". With no current account, the id part
     * reads "null".
     */
    private fun getCosPath(file: File): String {
        val formatter = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val date = Date()
        val dateStr = formatter.format(date)
        val userId = AccountManager.getInstance().currentAccount?.id
        // The default is written back into the field, so getUploadFolderName returns it from then
        // on.
        if (uploadFolderName.isNullOrEmpty()) {
            uploadFolderName = DEFAULT_FOLDER_NAME
        }
        return "$uploadFolderName${File.separator}$dateStr${File.separator}${userId}_${file.name}"
    }

    fun getBucketName(): String? {
        return bucketName
    }

    fun setBucketName(bucketName: String?) {
        this.bucketName = bucketName
    }

    fun getUploadFolderName(): String? {
        return uploadFolderName
    }

    fun setUploadFolderName(uploadFolderName: String?) {
        this.uploadFolderName = uploadFolderName
    }
}
