/*
 * Loads an album and its track list page by page for a player list screen and publishes the
 * results through LiveData. selectAlbumId resets paging and calls loadAlbumDetail. On success,
 * loadAlbumDetail publishes the album and an expiry time, then calls loadTracks for the first
 * page. loadMore advances pageNo and calls loadTracks again. The fields reachedEnd, loading and
 * pageNo are shared by these calls and stop duplicate or past-the-end page requests.
 */
package com.ximalaya.qiqi.android.container.navigation.audio.list

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.attemptGetResponseBody
import com.talreto.common.android.lib.util.composeForApi
import com.ximalaya.qiqi.android.model.Store
import com.ximalaya.qiqi.android.model.info.Album
import com.ximalaya.qiqi.android.model.info.AlbumUserAuthBean
import com.ximalaya.qiqi.android.model.player.TrackBean
import com.ximalaya.qiqi.android.model.player.TracksRequest
import com.ximalaya.qiqi.android.network.NetworkApi

class AudioPlayerListViewModel : ViewModel() {

    companion object {
        private const val TAG = "AudioPlayerListViewModel"

        private const val PAGE_SIZE = 20
    }

    /**
     * Set by loadTracks when a page comes back empty or shorter than PAGE_SIZE. Once it is true,
     * loadMore does nothing until selectAlbumId clears it.
     */
    var reachedEnd = false
    /**
     * True only while a request started by loadMore is in flight. The error path of loadTracks
     * reads it to decide whether to roll pageNo back.
     */
    private var loading = false
    var albumId: Long = -1L
        private set

    private val mutableAlbum = MutableLiveData<Album?>()
    val album: LiveData<Album?>
        get() = mutableAlbum

    private val mutableTracks = MutableLiveData<List<TrackBean>?>()
    val tracks: LiveData<List<TrackBean>?>
        get() = mutableTracks

    private val mutableExpireTime = MutableLiveData<Long>()
    val expireTime: LiveData<Long>
        get() = mutableExpireTime

    private val mutableLoading = MutableLiveData<Boolean>()

    // 错误信息 liveData
    private val mutableErrorMessage = MutableLiveData<String?>()
    val errorMessage: LiveData<String?>
        get() = mutableErrorMessage

    var pageNo = 1
        private set

    private val mutableLoadingMore = MutableLiveData<Boolean>()

    fun loadAlbumDetail(albumId: Long) {
        UtilLog.d(TAG, "loadAlbumDetail: albumId=$albumId")
        NetworkApi.fetchAlbumDetail(albumId)
            .attemptGetResponseBody()
            .composeForApi {
            }
            .doOnNext { albumDetailInfo ->
                val albumDetail = albumDetailInfo.data?.albumDetail
                if (albumDetail == null) {
                    mutableAlbum.value = null
                    return@doOnNext
                }
                mutableAlbum.value = albumDetail
                val authInfo: AlbumUserAuthBean? = albumDetailInfo.data?.userAuthInfo
                // The expiry time is published only when authorizedType is -1 and expireTime is
                // present; otherwise expireTime keeps its earlier value.
                val hasAuthorized = authInfo?.authorizedType == -1
                val expireTime = authInfo?.expireTime
                if (hasAuthorized && expireTime != null) {
                    mutableExpireTime.value = expireTime
                }

                // The first track page is requested only after the album is known, because the
                // request needs the album's albumId and albumUid.
                loadTracks(albumDetail, Store.Player.isOrderAsc())
            }
            .doOnError {
                UtilLog.e(TAG, it)
                mutableLoading.value = false
                mutableAlbum.value = null
            }
            .subscribe()
    }

    fun loadMore(album: Album?, orderAsc: Boolean) {
        if (reachedEnd || loading) {
            return
        }

        loading = true

        mutableLoadingMore.value = true

        // pageNo is advanced before the request so that loadTracks asks for the next page; for
        // example, 1 becomes 2.
        pageNo++

        loadTracks(album, orderAsc)
    }

    fun loadTracks(album: Album?, orderAsc: Boolean) {
        val tracksRequest = TracksRequest().apply {
            // A null album sends 0 for both albumId and albumUid.
            albumId = album?.albumId
                ?: 0L
            albumUid = album?.albumUid
                ?: 0L
            pageNo = this@AudioPlayerListViewModel.pageNo
            orderByAsc = orderAsc
        }
        NetworkApi.fetchTracks(tracksRequest)
            .attemptGetResponseBody()
            .composeForApi {
            }
            .doOnNext { tracksInfo ->
                val trackList = tracksInfo.data?.trackRecordList ?: emptyList<TrackBean>()

                if (trackList.isNotEmpty()) {
                    // With PAGE_SIZE 20, a full page of 20 leaves reachedEnd false, while a page
                    // of 7 sets it true. Each page replaces the tracks value instead of being
                    // appended, so observers get one page at a time.
                    reachedEnd = trackList.size < PAGE_SIZE
                    mutableTracks.value = trackList
                } else {
                    // An empty first page publishes an empty list. An empty later page leaves the
                    // last published page in place.
                    if (pageNo == 1) {
                        mutableTracks.value = emptyList()
                    }
                    reachedEnd = true
                }

                mutableLoading.value = false
                mutableLoadingMore.value = false
                loading = false
            }
            .doOnError {
                UtilLog.e(TAG, it)
                mutableLoading.value = false
                mutableLoadingMore.value = false
                // Example: if loadMore fails on page 2, pageNo goes back to 1, so the next
                // loadMore asks for page 2 again. A failed first load keeps pageNo at 1 because
                // loading was false.
                val failedMore = loading
                loading = false
                mutableTracks.value = null
                if (failedMore) pageNo--
            }
            .subscribe()
    }

    /**
     * A null id is stored as -1. Any id not above zero skips the network call and publishes an
     * error message instead.
     */
    fun selectAlbumId(id: Long?) {
        albumId = id ?: -1L
        mutableLoading.value = true
        pageNo = 1
        reachedEnd = false
        loading = false
        if (id != null && id > 0) {
            loadAlbumDetail(id)
        } else {
            mutableLoading.value = false
            mutableErrorMessage.value = "专辑ID无效"
        }
    }
}
