/*
 * Describes a queued download task and orders tasks so that higher priority comes first, with ties
 * broken by the earlier enqueue sequence. A primary callback and extra callbacks without
 * duplicates are merged into one list for notification.
 */
package com.albera.xmdisney.module.model

import hb.DownloadCallback

import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executor

data class PreDownloadBean(val name: String? = null,
                           var url: String? = null,
                           val targetFile: File? = null,
                           var priorityLevel: Int = 0, // 优先级别
                           val downloadListenerAdapter: DownloadCallback? = null,
                           val terminalCallbackExecutor: Executor? = null,
                           var enqueueSequence: Long = 0,
                           val taskKey: String? = null,
                           var foregroundRequired: Boolean = false,
                           var allowWhenBackgroundPaused: Boolean = false,
                           private val additionalDownloadListeners: CopyOnWriteArrayList<DownloadCallback> = CopyOnWriteArrayList()
) : Comparable<PreDownloadBean> {

    fun addDownloadListener(listener: DownloadCallback?) {
        // Null listeners and the primary adapter are skipped, and addIfAbsent drops duplicates, so
        // each listener appears only once in the merged list.
        if (listener != null && listener != downloadListenerAdapter) {
            additionalDownloadListeners.addIfAbsent(listener)
        }
    }

    fun getDownloadListeners(): List<DownloadCallback> {
        return if (downloadListenerAdapter == null) {
            additionalDownloadListeners.toList()
        } else {
            // The method returns a new list with the primary adapter first, so callers cannot
            // change the stored listeners through it.
            val list = ArrayList<DownloadCallback>(additionalDownloadListeners.size + 1)
            list.add(downloadListenerAdapter)
            list.addAll(additionalDownloadListeners)
            list
        }
    }

    /**
     * 比较优先级 数值越大优先级高
     */
    override fun compareTo(other: PreDownloadBean) = other.priorityLevel.compareTo(this.priorityLevel).let {
        // Priority 5 against priority 2 gives -1, so the task with priority 5 sorts first. Equal
        // priorities fall back to ascending enqueueSequence, so sequence 3 sorts before sequence
        // 7.
        if (it == 0) {
            this.enqueueSequence.compareTo(other.enqueueSequence)
        } else {
            it
        }
    }
}
