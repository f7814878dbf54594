/*
 * Counts progress callbacks while punch-enabled media plays and reports that count, with the
 * current entry id, to the account service. init must run first, because it attaches both
 * listeners to the player handle. The two listeners share the count, the punchable flag and
 * lastEntryId. When new media is scheduled, any pending count is flushed before the entry
 * switches, and during playback the count is flushed on every 30th callback.
 */
package com.ximalaya.ting.kid.xmplayeradapter.punch300

import android.content.Context
import com.ximalaya.ting.kid.domain.service.ServiceManager
import com.ximalaya.ting.kid.playerservice.internal.XPlayerHandle
import com.ximalaya.ting.kid.playerservice.listener.PlayerStateListener
import com.ximalaya.ting.kid.playerservice.listener.ProgressListener
import com.ximalaya.ting.kid.playerservice.model.Media
import com.ximalaya.ting.kid.xmplayeradapter.media.Punchable

class ContentPunchService(
        private val context: Context,
        private val serviceManager: ServiceManager
) {

    private var isContentPunchable: Boolean = false
    private var lastEntryId = 0L
    private var progressCount = 0
    private lateinit var playerHandle: XPlayerHandle

    private val progressListener = object : ProgressListener {
        override fun onProgress(current: Int, duration: Int) {
            if (isContentPunchable) {
                progressCount++
                // 每30次进度回调上报一次打卡信息
                if (progressCount % 30 == 0) {
                    recordPunchInfo()
                }
            }
        }
    }

    private fun recordPunchInfo() {
        // Nothing is sent before a punchable entry has been scheduled (lastEntryId is 0) or when
        // the count is 0. The count is reset only after a report.
        if (lastEntryId > 0 && progressCount > 0 && isContentPunchable) {
            serviceManager.accountService
                    .recordPunchInfo(lastEntryId, progressCount)
            progressCount = 0
        }
    }

    private val playerStateListener = object : PlayerStateListener {
        override fun onScheduled(media: Media<*>?) {
            if (media is Punchable && media.isPunchEnabled) {
                // The flush runs while lastEntryId and the flag still describe the previous media,
                // so leftover callbacks are credited to the previous entry.
                recordPunchInfo()
                lastEntryId = media.entryId
                isContentPunchable = true
            } else {
                recordPunchInfo()
                isContentPunchable = false
            }
        }
    }

    fun init(playerHandle: XPlayerHandle) {
        this.playerHandle = playerHandle
        this.playerHandle.addProgressListener(progressListener)
        this.playerHandle.addPlayerStateListener(playerStateListener)
    }

    fun release() {
        // Reading an uninitialized lateinit would throw, so release does nothing when init never
        // ran.
        if (!this::playerHandle.isInitialized){
            return
        }
        playerHandle.release()
    }

}
