/*
 * Downloads one URL into a target file and can resume from a partial file left by an earlier run.
 * start launches startWithCoroutine on the IO dispatcher. When resuming with stored validators and
 * a non-empty local file, it sends an If-Range probe and then reports success, continues with a
 * Range request from the local length, or fetches the whole file. Full downloads store the
 * response's ETag or Last-Modified through CacheStore so a later resumed run can check them. Bytes
 * go into the file through a RandomAccessFile at a chosen offset and update one shared
 * DownloadProgress.
 */
package com.galtefen.android.download

import hb.CacheInfo
import hb.DownloadCallback
import hb.DownloadProgress
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody

class DownloadTask(
    private val scope: CoroutineScope,
    private val filePath: String,
    private val targetFile: File,
    listener: DownloadCallback?
) :
    BaseDownloadTask(listener) {
    /**
     * isResume treats null as false, so calling startWithCoroutine without start takes the
     * download-from-the-beginning path.
     */
    private var resume: Boolean? = null
    private val cacheStore = CacheStore(filePath, targetFile)
    private var cacheInfo: CacheInfo? = null
    /**
     * A single progress object is reused, and its total is reset on each write.
     */
    private val progress2 = DownloadProgress()
    private var job: Job? = null

    private fun ResponseBody.closeBody() {
        try {
            close()
        } catch (_: Throwable) {
        }
    }


    @Throws(IOException::class)
    private fun requestIfRange(): Response? {
        // The ETag is preferred and Last-Modified is the fallback; with neither, the If-Range
        // header is sent empty.
        var eTag = cacheInfo?.etag
        if (eTag.isNullOrEmpty()) {
            eTag = cacheInfo?.lastModified
        }
        val client = QDownload.getOkHttpClient() ?: return null
        val request = okhttp3.Request.Builder()
            .url(filePath)
            .addHeader("If-Range", eTag ?: "")
            .addHeader("Range", "bytes=" + 0 + "-")
            .get()
            .build()
        val call = client.newCall(request)
        return call.execute()
    }

    /**
     * If QDownload has no client, this returns null and the caller ends quietly without a failure
     * callback.
     */
    fun requestRange(start: Long): Response? {
        val client = QDownload.getOkHttpClient() ?: return null
        val request = Request.Builder()
            .url(filePath)
            .addHeader("Range", "bytes=" + start + "-")
            .get()
            .build()
        return client.newCall(request).execute()
    }

    fun requestFull(): Response? {
        val client = QDownload.getOkHttpClient() ?: return null
        val request = Request.Builder()
            .url(filePath)
            .get()
            .build()
        return client.newCall(request).execute()
    }

    // Remembers the validators of a resumable response so a later run can continue it.
    private fun saveCache(response: Response) {
        // Validators are stored only for resumed runs whose response passes the byte-range check;
        // if both are missing, nothing is written.
        if (supportsByteRanges(response) && isResume()) {
            val etag = getEtag(response)
            val last = getLastModified(response)
            if (etag.isNullOrEmpty() && last.isNullOrEmpty()) {
                return
            } else {
                cacheInfo = CacheInfo(targetFile.absolutePath, etag, last)
                QDownload.log("save cache:$cacheInfo")
                cacheStore.writeInfo(cacheInfo)
            }
        }
    }


    private fun isResume() = resume == true

    /**
     * Returns at once; the job is kept so cancel2 can stop it.
     */
    fun start(resume: Boolean = false) {
        this.resume = resume
        job = scope.launch(Dispatchers.IO) {
            startWithCoroutine()
        }
    }

    private suspend fun startDownload() {
        withContext(Dispatchers.IO) {
            val execute = requestFull() ?: return@withContext
            notifyRequestSucceed(execute)
            saveCache(execute)
            val body: ResponseBody? = execute.body
            if (!execute.isSuccessful || null == body) {
                body?.closeBody()
                actionFailed(DownloadException("response code not is 2xx"))
                return@withContext
            }
            // RandomAccessFile in rw mode does not truncate, so a stale longer file would keep its
            // trailing bytes after a shorter write.
            if (targetFile.exists() && targetFile.length() > 0) {
                targetFile.delete()
            }
            writeResponseBodyToDisk(body, targetFile, 0)
            actionDownloadSucceed(targetFile)
        }
    }

    private suspend fun startRangesDownload(start: Long) {
        withContext(Dispatchers.IO) {
            val execute = requestRange(start) ?: return@withContext
            notifyRequestSucceed(execute)
            val body: ResponseBody? = execute.body
            if (!execute.isSuccessful || null == body) {
                body?.closeBody()
                actionFailed(DownloadException("response code not is 2xx"))
                return@withContext
            }

            // A 200 here carries the whole body, so it is written from the beginning.
            val offset = if (execute.code == 206) start else 0L
            if (offset == 0L) {
                // Deleted for the same reason: rewriting from 0 over older bytes would leave
                // leftovers past the new end.
                targetFile.delete()
            }
            writeResponseBodyToDisk(body, targetFile, offset)
            actionDownloadSucceed(targetFile)
        }


    }


    suspend fun startWithCoroutine() {
        withContext(Dispatchers.IO) {
            try {
                actionStart()
                ensureParentDir()
                var contentLength = 0L
                if (isResume()) {
                    cacheInfo = cacheStore.readInfo()
                    contentLength = if (targetFile.isFile && targetFile.exists()) {
                        targetFile.length()
                    } else {
                        0
                    }
                }
                QDownload.log("cache:$cacheInfo")
                if (null != cacheInfo && contentLength != 0L && isResume()) {
                    QDownload.log("check range download")

                    // The probe body is closed at once; only its status code and declared length
                    // are used.
                    val rangeDownload: Response = requestIfRange() ?: return@withContext
                    val body = rangeDownload.body
                    body?.closeBody()
                    if (!rangeDownload.isSuccessful || null == body) {
                        val e = BaseDownloadTask.DownloadException("response code not is 2xx")
                        actionFailed(e)
                        return@withContext
                    }

                    val realLength: Long = body.contentLength()
                    //check already download success？
                    if (rangeDownload.code == 206 && contentLength == realLength) {
                        QDownload.log("已经下载过")
                        actionDownloadSucceed(targetFile)
                    } else if (rangeDownload.code == 206 && contentLength <= realLength) {
                        QDownload.log("断点下载，start:$contentLength")
                        startRangesDownload(contentLength)
                    } else {
                        QDownload.log("从头下载")
                        startDownload()
                    }
                } else {
                    QDownload.log("从头下载")
                    startDownload()
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                e.printStackTrace()
                actionFailed(e)
            }
        }
    }

    suspend fun writeResponseBodyToDisk(
        body: ResponseBody,
        targetFile: File,
        start: Long
    ) {
        withContext(Dispatchers.IO) {
            var downloadBytes: Long = start
            // OkHttp returns -1 for an unknown length, which makes the total start minus one.
            val fileSize: Long = body.contentLength()
            val inputStream = body.byteStream()
            // Example: resuming at 1000 with 4000 bytes remaining gives a total of 5000, and the
            // current count starts at 1000.
            progress2.setTotalLength(fileSize + start)
            inputStream.use { input ->
                RandomAccessFile(targetFile, "rw").use { output ->
                    output.seek(start)
                    val buffer = ByteArray(8 * 1024)
                    while (true) {
                        var read: Int = input.read(buffer)
                        if (read == -1) {
                            break
                        }
                        output.write(buffer, 0, read)
                        downloadBytes += read
                        progress2.setCurrentLength(downloadBytes)
                        // Progress is reported after every chunk, each at most 8 KiB.
                        actionProgress(progress2)
                    }
                }

            }
        }
    }

    fun cancel2() {
        // The coroutine is cancelled first, then the base task's own cancel runs.
        job?.cancel()
        cancel()
    }

    private fun ensureParentDir() {
        try {
            // Parent directories are created only when the file is missing; errors are printed and
            // ignored, so a later write reports the failure.
            if (!targetFile.exists()) {
                val parentFile = targetFile.parentFile
                parentFile?.mkdirs()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
