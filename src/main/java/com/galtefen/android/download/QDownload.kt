package com.galtefen.android.download

import android.content.Context
import com.talreto.common.android.lib.util.UtilLog
import hb.DownloadCallback
import kotlinx.coroutines.CoroutineScope
import okhttp3.OkHttpClient
import java.io.File
import java.util.concurrent.TimeUnit

/** Downloads files over HTTP into a target file, resuming from the cache record when asked. */
class QDownload {

    companion object {
        private const val TAG = "QDownload"
        private var cacheDir: String? = null
        private var okHttpClient: OkHttpClient? = null
        private var enableLog = false

        /** Sets the cache folder (the app's cache dir) and makes the client. */
        fun init(context: Context, enableLog: Boolean = false) {
            this.cacheDir = context.cacheDir.absolutePath
            this.enableLog = enableLog
            this.okHttpClient = OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build()
        }

        fun getCacheDir(): String? = cacheDir

        /** Null until init has run. */
        fun getOkHttpClient(): OkHttpClient? = okHttpClient

        fun log(msg: String) {
            if (enableLog) {
                UtilLog.d(TAG, msg)
            }
        }

        /** A task that downloads [url] to [file] in [scope]; it starts with start(). */
        fun download(scope: CoroutineScope, url: String, file: File, callback: DownloadCallback?): DownloadTask {
            return DownloadTask(scope, url, file, callback)
        }

        fun createTask(scope: CoroutineScope, url: String, file: File, callback: DownloadCallback?): DownloadTask =
            download(scope, url, file, callback)

        fun attach(scope: CoroutineScope, url: String, file: File, callback: DownloadCallback?): DownloadTask =
            download(scope, url, file, callback)
    }
}
