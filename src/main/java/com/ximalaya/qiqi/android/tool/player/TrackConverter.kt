/*
 * Converts between the player SDK's Track and the app's PlayInfo and TrackBean models.
 * fromPlayInfo builds a new playable Track from play info, keeping album and payment fields from
 * the given track. fromTrackBean builds list entries from a bean plus album metadata. toTrackBean
 * maps a Track back to a bean. Each method returns null when its source model is null.
 */
package com.ximalaya.qiqi.android.tool.player

import com.ximalaya.qiqi.android.model.info.Album
import com.ximalaya.qiqi.android.model.player.PlayInfo
import com.ximalaya.qiqi.android.model.player.TrackBean
import com.ximalaya.ting.android.opensdk.model.album.Announcer
import com.ximalaya.ting.android.opensdk.model.track.Track

object TrackConverter {

    fun fromPlayInfo(track: Track?, info: PlayInfo?): Track? {
        if (info == null) return null
        // Inside apply, the name track still refers to the parameter, because a val cannot be used
        // in its own initializer; album fields are copied from the incoming track.
        val track = Track().apply {
            kind = "track"
            isAuthorized = info.isAuthorized
            isPaid = info.isPaid
            // initRealPlayUrl is called before playPath is read, so all three URL fields get the
            // path it sets.
            info.initRealPlayUrl()
            playUrl32 = info.playPath
            playUrl64 = info.playPath
            downloadUrl = info.playPath
            coverUrlMiddle = info.coverPath
            duration = info.duration.toLong()
            uid = info.trackId
            dataId = info.trackId
            trackTitle = info.title
            albumId = track?.albumId ?: 0L
            albumTitle = track?.albumTitle
            expireTime = track?.expireTime ?: 0L
            notAuthTipMsg = track?.notAuthTipMsg
            payType = track?.payType ?: 0
            // The announcer nickname is the album title, since play info carries no announcer.
            announcer = Announcer().also {
                it.nickname = track?.albumTitle
            }
        }
        return track
    }

    fun toTrackBean(track: Track?): TrackBean? {
        if(track == null) return null
        return TrackBean(
            isAuthorized = track.isAuthorized,
            trackId = track.dataId,
            albumId = track.albumId,
            title = track.trackTitle,
            authorizedTypeId = track.authorizedType,
            coverPath = track.coverUrlLarge,
            isPaid = track.isPaid,
            duration = track.duration,
            uid = track.uid,
            expireTime = track.expireTime,
            notAuthTipMsg = track.notAuthTipMsg,
            payType = track.payType
        )
    }

    fun fromTrackBean(bean: TrackBean?, album: Album, playSource: Int = 8002): Track? {
        if(bean == null) return null
        val track = Track()
        track.kind = "track"
        track.isAuthorized = bean.isAuthorized
        track.isPaid = bean.isPaid
        // All three cover sizes use the one album cover.
        track.coverUrlLarge = album.coverPath
        track.coverUrlMiddle = album.coverPath
        track.coverUrlSmall = album.coverPath
        track.duration = bean.duration
        track.uid = bean.trackId
        track.dataId = bean.trackId
        track.albumId = bean.albumId
        track.albumTitle = album.title
        track.trackTitle = bean.title
        track.announcer = Announcer().also {
            it.nickname = album.title
        }
        track.updateStatus = true
        track.playSource = playSource
        track.expireTime = bean.expireTime
        track.notAuthTipMsg = bean.notAuthTipMsg
        // payType comes from the album rather than the bean, unlike expireTime and notAuthTipMsg.
        track.payType = album.payType
        return track
    }
}
