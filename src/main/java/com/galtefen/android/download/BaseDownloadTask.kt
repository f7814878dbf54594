/*
 * Tracks one download's lifecycle state and relays its events to an optional DownloadCallback.
 * Each suspend action method sets state first, then calls the listener on Dispatchers.Main. cancel
 * and notifyRequestSucceed call the listener directly on the caller's thread. Header helpers read
 * validator and range headers from OkHttp responses.
 */
package com.galtefen.android.download

import hb.DownloadProgress
import hb.DownloadCallback
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Response

abstract class BaseDownloadTask(private val listener: DownloadCallback?) {
    var state: State = State.Waiting
    var progress: Double = 0.0 // 主要用来记录文件下载到哪里了
    /**
     * Highest percent forwarded so far; it starts at 0.0, so a first report of 0 is not passed on.
     */
    private var maxProgress: Double = 0.0 // 优化进度回调的东西

    class DownloadException(message: String) : Throwable(message)

    fun cancel() {
        QDownload.log("下载取消")
        state = State.Canceled
        listener?.cancel()
    }

    fun getEtag(response: Response): String? {
        // Falls back to the lowercase name when the first lookup is missing or empty; the fallback
        // may itself return null.
        return (response.header("Etag") ?: "").ifEmpty {
            response.header("etag")
        }
    }

    fun getLastModified(response: Response): String? {
        return (response.header("Last-Modified") ?: "").ifEmpty {
            response.header("last-modified")
        }
    }

    fun supportsByteRanges(response: Response): Boolean {
        // A missing header compares as false, and "BYTES" matches because case is ignored.
        return response.header("Accept-Ranges").equals("bytes", true)
    }

    fun notifyRequestSucceed(response: Response) {
        QDownload.log("请求成功")
        listener?.requestSucceed(response)
    }

    suspend fun actionStart() {
        QDownload.log("开始下载")
        state = State.Started
        listener?.let { withContext(Dispatchers.Main) { it.start() } }
    }

    suspend fun actionDownloadSucceed(file: File) {
        QDownload.log("下载成功${file.absoluteFile}")
        state = State.Succeed
        listener?.let { withContext(Dispatchers.Main) { it.downloadSucceed(file) } }
    }

    suspend fun actionFailed(throwable: Throwable) {
        QDownload.log("下载失败${throwable.message}")
        state = State.Failed
        listener?.let { withContext(Dispatchers.Main) { it.failed(throwable) } }
    }

    suspend fun actionProgress(downloadProgress: DownloadProgress) {
        QDownload.log("进度${downloadProgress.percent}")
        state = State.Downloading
        progress = downloadProgress.percent
        // Only percents above every earlier one reach the listener: reports 10, 10, 5, 20 forward
        // 10 and 20, while progress still records 5.
        if (progress > maxProgress) {
            maxProgress = progress
            listener?.let { withContext(Dispatchers.Main) { it.progress(downloadProgress) } }
        }
    }
}
