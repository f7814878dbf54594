/*
 * Supplies track lists and per-track play info to the player SDK by calling the app's network API
 * and converting responses with TrackConverter. Both async methods run an Rx-style chain that
 * reports to the SDK callback from doOnNext or doOnError, then subscribes with empty handlers. A
 * request whose callback or input is null is dropped without calling back. The remaining overrides
 * return empty or null values or do nothing.
 */
package com.ximalaya.qiqi.android.tool.player

import android.content.Context

import com.talreto.common.android.lib.util.UtilGson
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.attemptGetResponseBody
import com.talreto.common.android.lib.util.composeForApi
import com.ximalaya.qiqi.android.jssdk.CommonRequestM
import com.ximalaya.qiqi.android.model.info.Album
import com.ximalaya.qiqi.android.model.player.TracksRequest
import com.ximalaya.qiqi.android.network.NetworkApi
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack
import com.ximalaya.ting.android.opensdk.datatrasfer.IPlayerRequestProvider
import com.ximalaya.ting.android.opensdk.model.PlayableModel
import com.ximalaya.ting.android.opensdk.model.track.CommonTrackList
import com.ximalaya.ting.android.opensdk.model.track.Track
import com.ximalaya.ting.android.player.cdn.CdnCollectDataForPlay

class PlayerRequestProviderImpl(private val context: Context):IPlayerRequestProvider {

    companion object {
        private const val TAG = "PlayerRequestProviderIm"
    }

    override fun getChargeDownloadUrl(track: Track?): String {
        return ""
    }

    /**
     * The synchronous lookup always returns null, so the SDK gets no track from this path.
     */
    override fun getTrackInfo(track: Track): Track? {
        UtilLog.d(TAG, "getTrackInfo sync: $track")
        track.isAuthorized
        return null
    }

    override fun getTrackList(map: Map<String, String>?, back: IDataCallBack<CommonTrackList<PlayableModel>>?) {
        // With no callback there is nobody to report to, so the request is skipped before any
        // logging or network work.
        if(back == null) {
            return
        }
        UtilLog.d(TAG, "getTrackList ${UtilGson.toJson(map)}")
        // A null map is logged and then dropped, and the callback is never called.
        if (map == null) {
            return
        }
        val request = TracksRequest().apply {
            // A missing album_id becomes 0 and a missing page becomes 1; a non-numeric value makes
            // toLong or toInt throw here.
            albumId = map["album_id"]?.toLong() ?: 0L
            pageNo = map["page"]?.toInt() ?: 1
            // Only the exact string "false" gives descending order; an absent key or "0" both give
            // true.
            orderByAsc = map["orderByAsc"] != "false" // the order the list was asked in, ascending if not said
        }
        NetworkApi.fetchTracks(request)
            .attemptGetResponseBody()
            .composeForApi {}
            .doOnNext {
                val trackRecordList = it.data?.trackRecordList
                if(trackRecordList.isNullOrEmpty()) {
                    // An empty or missing record list is reported like a network failure, with the
                    // same -1 code and message.
                    back.onError(-1, "获取播放信息失败")
                } else {
                    val tracks = CommonTrackList<PlayableModel>()
                    // Album id and uid come from the request, while title and cover come from the
                    // caller's map, so each converted track carries the cover and title the caller
                    // supplied.
                    val album = Album(
                        albumId = request.albumId,
                        albumUid = request.albumUid,
                        title = map["album_title"],
                        coverPath = map["album_cover"]
                    )
                    // Beans the converter rejects are skipped, so the list can be shorter than
                    // trackRecordList.
                    tracks.tracks = ArrayList<Track>().also { list ->
                        trackRecordList.forEach { trackBean ->
                            TrackConverter.fromTrackBean(trackBean, album)?.let {
                                list.add(it)
                            }
                        }
                    }
                    back.onSuccess(tracks)
                }
            }
            .doOnError {
                back.onError(-1, "获取播放信息失败")
            }
            .subscribe({}, {})
    }

    override fun getUseAgent(): String {
        return CommonRequestM.getInstance().userAgent
    }

    override fun statDownLoadCDN(play: CdnCollectDataForPlay?) {
    }

    override fun updateTrackForPlay(map: MutableMap<String, String>?, back: IDataCallBack<Track>?, track: Track?) {
    }

    /**
     * A null track or callback returns with no callback, so the SDK hears nothing for that
     * request.
     */
    override fun getTrackInfo(track: Track?, back: IDataCallBack<Track>?) {
        UtilLog.d(TAG, "getTrackInfo: ${track?.trackTitle} ${track?.isAuthorized}")
        if (track == null) {
            return
        }
        if (back == null) {
            return
        }
        val authorized = track.isAuthorized
        // An unauthorized track fails at once with code 726 and the track's own tip, with no
        // network call.
        if (!authorized) {
            back.onError(726, track.notAuthTipMsg)
            return
        }
        val paid = track.isPaid

        // no play info is requested for accompany announcers
        if (track.announcer.announcerPosition == "announcer_accompany") {
            // For this announcer position the method returns without calling back.
            return
        }
        NetworkApi.getPlayInfo(paid, track.dataId, track.albumId)
            .attemptGetResponseBody()
            .composeForApi {}
            .doOnNext {
                val data = it.data
                if(data == null) {
                    // When the body has no data, the server's own code and message are passed on.
                    back.onError(it.code.toInt(), it.message)
                } else if(!data.isAuthorized) {
                    // Authorization is checked again on the fresh play info, using the same 726
                    // code and the original track's tip.
                    back.onError(726, track.notAuthTipMsg)
                } else {
                    val result = TrackConverter.fromPlayInfo(track, data)
                    if(result != null) {
                        back.onSuccess(result)
                    } else {
                        back.onError(-1, "获取播放信息失败")
                    }
                }
            }
            .doOnError {
                back.onError(-1, "获取播放信息失败")
            }
            .subscribe({}, {})
    }
}
