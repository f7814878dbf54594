/*
 * Downloads a file with QDownload in GlobalScope and passes its callbacks on to an
 * XMCCNetworkInterface.DownloadListener. On success the listener gets true and the file's absolute
 * path. On failure it gets the isSuccess flag and the throwable's message. Progress is passed on
 * as a fraction. Both outcomes are also sent to trace, which keeps only non-blank messages. The
 * task is built with its callback first and only then started.
 */
package com.albera.xmdisney.module

import com.talreto.common.android.lib.util.UtilLog
import com.galtefen.android.download.QDownload
import com.ximalaya.ting.android.xmccmanager.XMCCNetworkInterface

import com.ximalaya.ting.android.xmtrace.XmTrace
import hb.DownloadCallback
import hb.DownloadProgress

import java.io.File

import kotlinx.coroutines.GlobalScope

object CocosHotUpdateDownload {

    private const val TAG = "CocosHotUpdateDownload"

    fun download(url: String, saveFile: File, downloadListener: XMCCNetworkInterface.DownloadListener) {
        // Shared with the callback below, so failed() reports true if downloadSucceed ran earlier
        // for this task; otherwise it reports false.
        var isSuccess = false
        val downloadTask = QDownload.download(GlobalScope, url, saveFile, object : DownloadCallback() {

            override fun downloadSucceed(file: File) {
                super.downloadSucceed(file)
                UtilLog.d(TAG, "下载完成," + file.absolutePath)
                isSuccess = true
                // The empty third argument means no error text on success.
                downloadListener.onDownloadFinish(true, file.absolutePath, "")
                trace("success", "下载成功")
            }

            override fun failed(throwable: Throwable) {
                super.failed(throwable)
                UtilLog.d(TAG, "下载failed")
                // The path is always empty on failure; a null throwable message becomes an empty
                // string.
                downloadListener.onDownloadFinish(isSuccess, "", throwable.message ?: "")
                // A null or blank message makes trace return without sending anything.
                trace("failed", throwable.message)
            }

            override fun progress(progress: DownloadProgress) {
                UtilLog.d(TAG, "progress ${progress.percent}")
                super.progress(progress)
                // The value from progress.percent is divided by 100, so 45 becomes 0.45.
                downloadListener.onProgressChange(progress.percent.toFloat() / 100)
            }

            override fun start() {
                super.start()
                UtilLog.d(TAG, "下载start")
            }
        })
        downloadTask.start()
    }

    /**
     * Sends one trace event per call, with the given status, message and fixed meta and service
     * ids. Any exception while building or sending is printed and swallowed, so a tracing failure
     * never reaches the download callbacks that call this.
     */
    fun trace(status: String, message: String?) {
        if (message == null || message.isBlank()) {
            return
        }
        UtilLog.d(TAG, "status = $status , message = $message")
        try {
            val builder = XmTrace.TraceBuilder()
            builder.setMetaId(32635)
            builder.setServiceId("others")
            builder.put("c_status", status)
            builder.put("c_message", message)
            builder.put("c_type", "0")
            builder.send()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
