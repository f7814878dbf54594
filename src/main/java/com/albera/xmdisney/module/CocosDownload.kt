/*
 * Downloads a URL to a file through QDownload on GlobalScope and reports the result through a
 * CocosCallback. The request callback stores the Content-Length and x-cos-meta-md5 response
 * headers in local variables, and the success callback reads them later. When validation is on,
 * checkFile compares those values with the saved file in a new coroutine, which then reports
 * either success or a verification failure.
 */
package com.albera.xmdisney.module

import com.talreto.common.android.lib.util.UtilFile
import com.talreto.common.android.lib.util.UtilLog
import com.galtefen.android.download.QDownload
import hb.DownloadCallback
import hb.DownloadProgress
import java.io.File
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.Response

object CocosDownload {

    private const val TAG = "CocosDownload"

    /**
     * Creates the parent directory first so the download has somewhere to write. The callback may
     * be null, in which case results are only logged.
     */
    fun download(url: String, saveFile: File, callback: CocosCallback?, validate: Boolean) {
        saveFile.parentFile?.let { file ->
            if (file.exists().not()) {
                file.mkdirs()
            }
        }

        // Both are captured by the callback object below: they are written in requestSucceed and
        // read in downloadSucceed. If both are still null when validation runs, checkFile returns
        // false and verificationFailed is reported.
        var contentLength: String? = null
        var md5: String? = null
        QDownload.download(
                GlobalScope,
                url,
                saveFile,
                object : DownloadCallback() {
                    override fun downloadSucceed(file: File) {
                        super.downloadSucceed(file)
                        UtilLog.d(TAG, "下载完成,是否校验" + validate)
                        if (validate) {
                            // Validation runs in a GlobalScope coroutine on the default
                            // dispatcher, so downloadOk or verificationFailed may arrive on a
                            // different thread from the one that delivered downloadSucceed.
                            GlobalScope.launch {
                                val checkFile = checkFile(contentLength, md5, file)
                                UtilLog.d(TAG, "校验文件结果 " + checkFile)
                                if (checkFile)
                                    callback?.downloadOk(file.absolutePath)
                                else
                                    callback?.verificationFailed()
                            }
                        } else {
                            callback?.downloadOk(file.absolutePath)
                        }
                    }

                    override fun failed(throwable: Throwable) {
                        super.failed(throwable)
                        UtilLog.d(TAG, "下载failed")
                        callback?.downloadFail(throwable)
                    }

                    override fun start() {
                        super.start()
                        UtilLog.d(TAG, "下载start")
                    }

                    override fun progress(progress: DownloadProgress) {
                        UtilLog.d(TAG, "progress " + progress.value())
                        super.progress(progress)
                    }

                    override fun requestSucceed(response: Response) {
                        super.requestSucceed(response)
                        contentLength = response.header("Content-Length")
                        md5 = response.header("x-cos-meta-md5")

                    }
                }
        ).start()
    }


    /**
     * Returns true only when a known md5, or failing that a known length, matches the file. Both
     * are compared as exact strings, so a header of "1024" matches a 1024-byte file.
     */
    fun checkFile(
            contentLength: String? = null,
            fileMd5: String? = null,
            file: File
    ): Boolean {
        // The md5 takes precedence; the content length is only checked when no md5 is known
        if (fileMd5.isNullOrBlank().not()) {
            return fileMd5 == UtilFile.getFileMD5(file)
        }
        if (contentLength.isNullOrBlank().not()) {
            return contentLength == file.length().toString()
        }

        return false
    }

    interface CocosCallback {
        fun downloadFail(throwable: Throwable)
        fun downloadOk(path: String)
        fun verificationFailed()
    }
}
