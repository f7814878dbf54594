/*
 * Drives album playback through the shared player singleton. It connects the player service,
 * fetches album details and a page of tracks over the network, converts them into a track list and
 * starts playback at the requested track. The chain runs playTrack to loadAlbumDetail to
 * playAlbum, then resumeIfCurrent, then loadTracks, which waits on ensureConnected before calling
 * playList. Two listener instances are held for the object's lifetime: a sleep-timer listener and
 * a player-status listener. Every sound switch stores the new track as JSON under a fixed storage
 * key, which getLastPlayTrack reads back.
 */
package com.ximalaya.qiqi.android.tool

import android.view.Gravity
import com.talreto.common.android.lib.util.UtilGson
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.UtilToast
import com.talreto.common.android.lib.util.attemptGetResponseBody
import com.talreto.common.android.lib.util.composeForApi
import com.ximalaya.qiqi.android.MainApplication
import com.ximalaya.qiqi.android.model.Store
import com.ximalaya.qiqi.android.model.info.Album
import com.ximalaya.qiqi.android.model.player.TracksRequest
import com.ximalaya.qiqi.android.network.NetworkApi
import com.ximalaya.qiqi.android.tool.player.NoOpPlanTerminateListener
import com.ximalaya.qiqi.android.tool.player.TrackConverter
import com.ximalaya.ting.android.opensdk.model.PlayableModel
import com.ximalaya.ting.android.opensdk.model.track.CommonTrackList
import com.ximalaya.ting.android.opensdk.model.track.Track
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager
import com.ximalaya.ting.android.opensdk.player.service.IXmSimplePlayerStatusListener
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException
import com.ximalaya.ting.android.opensdk.util.MmkvCommonUtil
import kotlin.math.floor

/**
 * Each listener field is a single shared instance, so registerListeners can remove and re-add the
 * same object.
 */
object PlayTools {

    // Pauses playback once the sleep timer runs out
    private val sleepTimerListener = object : NoOpPlanTerminateListener() {

        override fun onLeftTimeChanged(leftTime: Int, time: Int) {
            super.onLeftTimeChanged(leftTime, time)
            val timeoutThreshold: Int = 0
            // Only an exact zero triggers the reset and pause. Any other remaining time is passed
            // to the superclass and nothing else happens.
            if (leftTime == timeoutThreshold) {
                UtilLog.d("PlayTools", "onTimeout: $time")
                SleepTimerUtil.startPlanTerminateTimer2(0)
                XmPlayerManager.getInstance(MainApplication.getInstance()).pause()
            }
        }

    }

    private val playerStatusListener = object : IXmSimplePlayerStatusListener() {
        // A null error returns false without a toast and without calling the superclass. A
        // non-null error shows a toast first, then returns whatever the superclass returns.
        override fun onError(e: XmPlayerException?): Boolean {
            UtilLog.d("PlayTools", "onError: ${Thread.currentThread().name}  $e")
            if (e == null) {
                return false
            }
            handlePlayerError(e)
            return super.onError(e)
        }

        override fun onPlayPause() {
            super.onPlayPause()
            UtilLog.d("PlayTools", "onPlayPause: ")
        }

        override fun onPlayStart() {
            super.onPlayStart()
            UtilLog.d("PlayTools", "onPlayStart: ")
        }

        override fun onPlayStop() {
            super.onPlayStop()
            UtilLog.d("PlayTools", "onPlayStop: ")
        }

        override fun onSoundPlayComplete() {
            super.onSoundPlayComplete()
            UtilLog.d("PlayTools", "onSoundPlayComplete: ")
        }

        override fun onSoundSwitch(lastTrack: PlayableModel?, currentTrack: PlayableModel?) {
            super.onSoundSwitch(lastTrack, currentTrack)
            UtilLog.d("PlayTools", "onSoundSwitch: ")
            // Models that are not Track are ignored. Tracks whose playSource is 8004 are not
            // saved, so the stored last track stays the previous one.
            if (currentTrack is Track) {
                currentTrack.takeIf { it.playSource != 8004 }?.let {
                    saveLastPlayTrack(it)
                }
            }
        }

    }

    private fun handlePlayerError(e: XmPlayerException) {
        // Code 726 shows the exception's own message, or the fixed paid-content text when that
        // message is blank. Every other code shows a generic retry message.
        if (e.what == 726) {
            showPlayError(e.message)
        } else {
            showToast("播放出错，请重试")
        }
    }

    /**
     * When already connected, the callback runs at once and listeners are not registered here.
     * Otherwise the connect callback is added before init(true), so it is in place when the
     * connection completes, and it registers the listeners after notifying the caller.
     */
    fun ensureConnected(
        listener: XmPlayerManager.IConnectListener,
    ) {
        XmPlayerManager.getInstance(MainApplication.getInstance()).let {
            if (it.isConnected) {
                listener.onConnected()
            } else {
                it.addOnConnectedListerner {
                    listener.onConnected()
                    registerListeners()
                }
                it.init(true)
            }
        }
    }

    /**
     * Each listener is removed before it is added, so calling this repeatedly leaves one
     * registration of each.
     */
    fun registerListeners() {
        with(XmPlayerManager.getInstance(MainApplication.getInstance())) {
            removePlanTerminateListener(sleepTimerListener)
            addPlanTerminateListener(sleepTimerListener)
            removePlayerStatusListener(playerStatusListener)
            addPlayerStatusListener(playerStatusListener)
        }
    }

    // Resumes the current sound when it is the requested one and paused
    fun resumeIfCurrent(soundId: Long?): Boolean {
        val playerManager = XmPlayerManager.getInstance(MainApplication.getInstance())
        // A null id never matches. If the matching sound is already playing, this returns false,
        // so playAlbum goes on to refetch and restart the list. Example: current dataId 42 and
        // paused with soundId 42 resumes and returns true; the same id while playing returns
        // false.
        if (soundId != null && playerManager.currSound?.dataId == soundId && !playerManager.isPlaying) {
            playerManager.play()
            return true
        }
        return false
    }

    private fun loadAlbumDetail(albumId: Long, callback: (Album?) -> Unit) {
        UtilLog.d("PlayTools", "loadAlbumDetail: albumId=$albumId")
        // On a network error the callback receives null. The subscription is not kept, so the
        // request cannot be cancelled from here.
        NetworkApi.fetchAlbumDetail(albumId)
            .attemptGetResponseBody().composeForApi {
            }
            .doOnNext {
                callback(it?.data?.albumDetail)
            }.doOnError {
                callback(null)
            }.subscribe()
    }

    private fun loadTracks(album: Album, trackId: Long?) {
        val orderByAsc = Store.Player.isOrderAsc()
        TracksRequest().apply {
            this.albumId = album.albumId
            this.trackId = trackId
            this.albumUid = album.albumUid
            this.orderByAsc = orderByAsc
        }.run {
            NetworkApi.fetchTracks(this)
                .attemptGetResponseBody().composeForApi {
                }
        }.doOnNext {
            it.data?.apply {
                // A missing or empty record list ends without playing anything. Errors in the
                // request are dropped by the empty doOnError below.
                if (trackRecordList.isNullOrEmpty()) {
                    return@doOnNext
                }
                val resultList = CommonTrackList<Track>()
                val resultTracks = mutableListOf<Track>()
                var startIndex = 0
                // Records that TrackConverter turns into null are skipped, so startIndex counts
                // only converted tracks. Example: records A, B (null), C with trackId of C gives
                // startIndex 1, not 2. If no record matches, startIndex stays 0.
                trackRecordList?.forEachIndexed { index, trackRecord ->
                    trackRecord.run {
                        TrackConverter.fromTrackBean(this, album)?.run {
                            if (trackId != null && trackRecord.trackId == trackId) {
                                startIndex = resultTracks.size
                            }
                            resultTracks.add(this)
                        }
                    }
                }
                resultList.tracks = resultTracks
                // This is the ceiling of totalSize / pageSize. Example: 45 and 20 give 2 + 1 = 3,
                // while 40 and 20 give 2. A pageSize of zero or less yields 0 and avoids division
                // by zero.
                val totalPage = if (pageSize <= 0) {
                    0
                } else if (totalSize % pageSize == 0) {
                    floor(totalSize * 1.0 / pageSize).toInt()
                } else {
                    floor((totalSize * 1.0) / pageSize).toInt() + 1
                }
                // The paging and album fields travel with the list as strings. A null cover or
                // title becomes an empty string.
                val params = hashMapOf<String, String>()
                params["page"] = currentPage.toString()
                params["total_page"] = "$totalPage"
                params["album_id"] = album.albumId.toString()
                params["album_cover"] = album.coverPath ?: ""
                params["album_title"] = album.title ?: ""
                params["track_total_size"] = totalSize.toString()
                params["orderByAsc"] = orderByAsc.toString() // the player's further pages come in this order
                resultList.params = params
                resultList.playIndex = startIndex
                // Playback is deferred until the service is connected, because the track list may
                // be ready first.
                ensureConnected {
                    XmPlayerManager.getInstance(MainApplication.getInstance()).playList(resultList, startIndex)
                }
            }
        }.doOnError {
        }.subscribe()
    }

    fun playTrack(
        albumId: Long,
        trackId: Long?,
    ) {
        // This resume check saves the album-detail request. If the detail fetch fails, album is
        // null and nothing plays.
        if (resumeIfCurrent(trackId)) {
            return
        }
        loadAlbumDetail(albumId) { album: Album? ->
            album ?: return@loadAlbumDetail
            playAlbum(album, trackId)
        }
    }

    fun playAlbum(
        album: Album?,
        trackId: Long?,
    ) {
        // An album with status 2 shows the off-shelf tip before any resume attempt. A null album
        // still tries resumeIfCurrent and then returns at the loadTracks call.
        if (album?.status == 2) {
            showOffShelfTip()
            return
        }
        if (resumeIfCurrent(trackId)) {
            return
        }
        loadTracks(album ?: return, trackId)
    }

    fun showPlayError(errorMessage: String?) {
        showToast(if (errorMessage.isNullOrBlank()) "当前为付费内容，请联系顾问开通专辑权限" else errorMessage)
    }

    private fun showToast(message: String?) {
        // A null or blank message shows no toast.
        if (message.isNullOrBlank()) {
            return
        }
        UtilToast.showSafe(message, MainApplication.getInstance(), gravity = Gravity.CENTER)
    }

    fun saveLastPlayTrack(track: Track) {
        val tmpSaved = MmkvCommonUtil.getInstance(MainApplication.getInstance())
        val trackJson = UtilGson.toJson(track)
        UtilLog.d("PlayTools", "saveLastPlayTrack $trackJson")
        // If the storage instance is null, the track is not saved and no error is raised.
        tmpSaved?.saveString(
            "last_play_track",
            trackJson
        )
    }

    fun getLastPlayTrack(): Track? {
        val trackJson = MmkvCommonUtil.getInstance(MainApplication.getInstance())?.getString("last_play_track", "")
        // A missing or blank value gives null. A parse failure prints its stack trace and also
        // gives null.
        if (trackJson.isNullOrBlank()) {
            return null
        }
        try {
            return UtilGson.fromJson<Track>(trackJson, Track::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    fun showOffShelfTip() {
        showToast("当前声音已下架-暂时无法收听")
    }
}
