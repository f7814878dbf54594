package com.albera.xmdisney.module

import com.talreto.common.android.lib.util.UtilLog
import com.galtefen.android.download.QDownload
import com.ximalaya.ting.android.xmccmanager.XMCCNetworkInterface

import i.s.a.a.b
import i.s.a.a.g_2

import java.io.File

import k.v.p_2

import l.a.z0

object CocosHotUpdateDownload {

    private const val TAG = "CocosHotUpdateDownload"

    fun download(url: String, saveFile: File, downloadListener: XMCCNetworkInterface.DownloadListener) {
        // Only downloadSucceed sets this, so a failure arriving after success still reports true
        // to the listener.
        var isSuccess = false
        val downloadTask = QDownload.b(z0.a, url, saveFile, object : b() {

            override fun downloadSucceed(file: File) {
                super.downloadSucceed(file)
                UtilLog.d(TAG, "下载完成," + file.absolutePath)
                isSuccess = true
                downloadListener.onDownloadFinish(true, file.absolutePath, "")
                trace("success", "下载成功")
            }

            override fun failed(throwable: Throwable) {
                super.failed(throwable)
                UtilLog.d(TAG, "下载failed")
                // Reports isSuccess rather than false, with an empty path, and an empty message
                // when the throwable has none.
                downloadListener.onDownloadFinish(isSuccess, "", throwable.message ?: "")
                trace("failed", throwable.message)
            }

            override fun progress(progress: g_2) {
                UtilLog.d(TAG, "progress ${progress.a()}")
                super.progress(progress)
                // The value from progress.a() is divided by 100, so 45 becomes 0.45.
                downloadListener.onProgressChange(progress.a().toFloat() / 100)
            }

            override fun start() {
                super.start()
                UtilLog.d(TAG, "下载start")
            }
        })
        downloadTask.B()
    }

    fun trace(status: String, message: String?) {
        // Null messages are never traced, so a failure without a message sends nothing.
        if (message == null || p_2.n(message)) {
            return
        }
        UtilLog.d(TAG, "status = $status , message = $message")
        // Exceptions from building or sending the event are swallowed so tracing cannot break the
        // download callbacks.
        try {
            val builder = i.x.e.a.y.j_2.o()
            builder.q(32635)
            builder.r("others")
            builder.n("c_status", status)
            builder.n("c_message", message)
            builder.n("c_type", "0")
            builder.e()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
