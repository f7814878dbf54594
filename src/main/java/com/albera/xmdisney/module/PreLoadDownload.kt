/*
 * Keeps a queue of preload download beans and runs at most one download at a time through
 * QDownload, forwarding its results to the bean's listener adapter and to trackCocosDownload.
 * addDownloadTask filters duplicates by url before queueing, and checkStartDownload takes the next
 * bean from getNext and starts it. getNext, isDownloading and addDownloadTask are synchronized on
 * this object, and all of them read the shared queue and downloadTask. After a download ends, the
 * callbacks here do not start another bean, so checkStartDownload has to be called again.
 */
package com.albera.xmdisney.module

import com.talreto.common.android.lib.util.UtilLog
import com.albera.xmdisney.module.model.PreDownloadBean
import com.albera.xmdisney.module.track.trackCocosDownload
import com.galtefen.android.download.DownloadTask
import com.galtefen.android.download.QDownload
import com.galtefen.android.download.State
import hb.DownloadCallback
import hb.DownloadProgress
import kotlinx.coroutines.GlobalScope
import java.io.File
import java.util.PriorityQueue

/**
 * 按优先级排队的预加载下载
 */
object PreLoadDownload {
    private const val TAG = "PreLoadDownload"

    /**
     * Which bean poll returns is set by PreDownloadBean's own ordering, not by the order in which
     * beans were added.
     */
    private val queue: PriorityQueue<PreDownloadBean> by lazy {
        PriorityQueue<PreDownloadBean>()
    }
    /**
     * Unknown names get 0 from getPriorityLevel, and the largest value here, 4, becomes
     * maxPriorityLevel.
     */
    private val priorityLevelMap = linkedMapOf(
        "QMEnglish" to 4,
        "xm-base" to 3,
        "PictureBook" to 2,
        "h5Preload" to 1,
    )
    val maxPriorityLevel: Int by lazy { maxPriorityLevel() }
    /**
     * Set just before each download starts and never cleared, so checkLegal compares against it
     * only while isDownloading is true.
     */
    private var currentDownloadInfo: PreDownloadBean? = null //正在下载的任务
    private fun checkLegal(bean: PreDownloadBean): Boolean {
        // With an empty queue a bean is always accepted, even if its url is the one downloading
        // now.
        if (queue.isEmpty()) return true

        //如果是正在下载的任务重对获取
        if (isDownloading()) {
            if (bean.url == currentDownloadInfo?.url) {
                return false
            }
        }

        //如果队列中存在相同url的Bean，比较它们的优先级
        queue.find { bean.url == it.url }?.let {
            if (it.priorityLevel != bean.priorityLevel) {
                queue.remove(it)
                return true
            }
        } ?: return true
        return false
    }


    @Volatile
    private var downloadTask: DownloadTask? = null

    @Synchronized
    private fun getNext(): PreDownloadBean? {
        if (queue.peek() == null) return null
        if (!isDownloading()) { //没有下载任务直接下载
            return queue.poll()
        } else {
            val next = queue.peek() ?: return null
            // Only a level above the map's maximum preempts: with maxPriorityLevel 4, a waiting
            // level-4 bean returns null here, while a level-5 bean cancels the running task and is
            // polled.
            if (next.priorityLevel > maxPriorityLevel) { //优先级高于最大优先级，打断下载
                downloadTask?.cancel()
                return queue.poll()
            }
            return null
        }
    }

    @Synchronized
    private fun isDownloading() =
        when (downloadTask?.state) {
            State.Started,
            State.Waiting,
            State.Downloading -> true
            else -> false
        }

    @Synchronized
    fun addDownloadTask(info: PreDownloadBean) {
        if (checkLegal(info)) queue.offer(info)
    }

    /**
     * Not synchronized itself, and a polled bean with a null targetFile, url or name is dropped
     * without being downloaded.
     */
    fun checkStartDownload() {
        val downloadInfo = this.getNext() ?: return
        val targetFile = downloadInfo.targetFile ?: return
        val url = downloadInfo.url ?: return
        val infoName = downloadInfo.name ?: return
        val downloadListenerAdapter = downloadInfo.downloadListenerAdapter
        currentDownloadInfo = downloadInfo
        downloadTask = QDownload.download(
            GlobalScope,
            url,
            targetFile,
            object : DownloadCallback() {
                // Unlike the other callbacks, a cancel is only logged and not passed to the
                // listener adapter.
                override fun cancel() {
                    super.cancel()
                    UtilLog.d(TAG, "state-- cancel $infoName")
                }

                override fun downloadSucceed(file: File) {
                    UtilLog.d(TAG, "state-- 下载完成 $infoName ${file.absolutePath}")
                    downloadListenerAdapter?.downloadSucceed(file)
                    trackCocosDownload("success", "下载成功 $infoName $url")
                }

                override fun failed(throwable: Throwable) {
                    val fail =
                        "$infoName ${throwable.message} $url"
                    UtilLog.d(TAG, "state-- 下载failed $fail")
                    downloadListenerAdapter?.failed(throwable)
                    trackCocosDownload("failed", "下载失败 $fail")
                }

                override fun progress(progress: DownloadProgress) {
                    UtilLog.d(TAG, "progress $infoName ${progress.value()}")
                    downloadListenerAdapter?.progress(progress)
                }

                override fun start() {
                    UtilLog.d(TAG, "state-- 下载start $infoName")
                    trackCocosDownload("start", "开始下载 $infoName $url")
                }
            }
        )
        downloadTask?.start(true)
    }

    fun getPriorityLevel(name: String): Int {
        return priorityLevelMap[name] ?: 0
    }

    /**
     * 最大优先级
     */
    fun maxPriorityLevel() = priorityLevelMap.map { it.value }.sortedDescending()[0]
}
