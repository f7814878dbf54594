/*
 * Holds the state of an album's audio player screen: the album and track ids, album info, the
 * current track, one page of tracks, an error message and an access expiry time, all published as
 * LiveData. initPlayback is the entry point: it stores the ids, then uses a passed album, loads
 * album details by id, or falls back to the track the shared player is playing. loadAlbumDetail
 * stores the album and expiry, then calls findCurTrack to pick the current track. The three paging
 * loaders replace the track list with one page and share the page counters and in-flight flags.
 * Every subscription joins one CompositeDisposable, which is cleared in onCleared.
 */
package com.ximalaya.qiqi.android.container.navigation.audio.player

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.talreto.common.android.lib.util.addTo
import com.talreto.common.android.lib.util.attemptGetResponseBody
import com.talreto.common.android.lib.util.composeForApi
import com.ximalaya.qiqi.android.MainApplication
import com.ximalaya.qiqi.android.model.info.Album
import com.ximalaya.qiqi.android.model.info.AlbumUserAuthBean
import com.ximalaya.qiqi.android.model.player.TrackBean
import com.ximalaya.qiqi.android.model.player.TracksRequest
import com.ximalaya.qiqi.android.network.NetworkApi
import com.ximalaya.ting.android.opensdk.model.track.Track
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager
import io.reactivex.disposables.CompositeDisposable

class AudioPlayerViewModel : ViewModel() {

    companion object {
        /**
         * Used both for the ceiling-division page count and as the short-page test for the last
         * page.
         */
        const val PAGE_SIZE = 20
    }

    // 专辑ID
    private val _albumId = MutableLiveData<Long>()
    val albumId: LiveData<Long> = _albumId

    // 当前音频ID
    private val _trackId = MutableLiveData<Long>()
    val trackId: LiveData<Long> = _trackId

    // 专辑信息
    private val _album = MutableLiveData<Album?>()
    val album: LiveData<Album?> = _album

    // 当前音频
    private val _currentTrack = MutableLiveData<TrackBean?>()
    /**
     * Typed as MutableLiveData, so outside code can set the current track as well as findCurTrack.
     */
    val currentTrack: MutableLiveData<TrackBean?> = _currentTrack

    // 音频列表
    private val _tracks = MutableLiveData<List<TrackBean>>()
    val tracks: LiveData<List<TrackBean>> = _tracks

    // 加载状态
    private val _loading = MutableLiveData<Boolean>()

    // 错误信息
    private val _errorMessage = MutableLiveData<String?>()
    val errorMessage: LiveData<String?> = _errorMessage

    // 权益过期时间
    private val _expireTime = MutableLiveData<Long?>()
    val expireTime: LiveData<Long?> = _expireTime

    /**
     * Each request adds its subscription here through doOnSubscribe, so onCleared can dispose all
     * of them.
     */
    private val disposables = CompositeDisposable()

    // 分页相关状态
    var currentPage = 1
        private set
    /**
     * totalPages and totalSize are written only from responses; nothing in this class reads them.
     */
    private var totalPages = 1
    private var totalSize = 0
    var lastPage = false
        private set
    /**
     * loadingMore is shared by load-more in loadTracks and by loadTracksWithPage, so either one
     * blocks the other; loadingPrevious guards only loadPreviousPageWithPage.
     */
    private var loadingMore = false
    var loadingPrevious = false

    /**
     * 查找当前音频
     * @param albumId 专辑ID
     */
    private fun findCurTrack(albumId: Long) {
        // The request carries only the album and track ids; errors are swallowed and leave the
        // current track as it was.
        val request = TracksRequest()
        request.albumId = albumId
        request.trackId = trackId.value
        NetworkApi.fetchTracks(request)
            .attemptGetResponseBody()
            .composeForApi { }
            .doOnNext { resp ->
                val trackRecords = resp.data?.trackRecordList ?: emptyList()
                // 找到当前音频
                val curTrack = if (request.trackId != null && request.trackId!! > 0) {
                    trackRecords.find { it.trackId == request.trackId }
                } else {
                    trackRecords.firstOrNull()
                }
                _currentTrack.value = curTrack
            }
            .doOnError {
            }
            .doOnSubscribe { it.addTo(disposables) }
            .subscribe()
    }

    /**
     * 加载专辑详情
     */
    fun loadAlbumDetail(albumId: Long) {
        NetworkApi.fetchAlbumDetail(albumId)
            .attemptGetResponseBody()
            .composeForApi { }
            .doOnNext { resp ->
                setAlbumWithAuth(resp.data?.albumDetail, resp.data?.userAuthInfo)
                // Runs only after the album is stored, so the lookup follows a successful detail
                // load; on failure no current track is searched for here.
                findCurTrack(albumId)
            }
            .doOnError { e ->
                _errorMessage.value = e?.message ?: "获取专辑详情失败"
            }
            .doOnSubscribe { it.addTo(disposables) }
            .subscribe()
    }

    /**
     * 根据页码加载音频列表
     * @param albumId 专辑ID
     * @param orderByAsc 是否升序排列
     * @param pageNo 页码
     */
    fun loadPreviousPageWithPage(albumId: Long, orderByAsc: Boolean, pageNo: Int) {
        // Returns early on page numbers below 1 or while a previous-page request is in flight.
        if (pageNo < 1 || loadingPrevious) return

        loadingPrevious = true
        val request = TracksRequest()
        request.albumId = albumId
        // albumUid comes from the stored album's albumId and is 0 until an album has been set.
        request.albumUid = _album.value?.albumId ?: 0
        request.orderByAsc = orderByAsc
        request.pageNo = pageNo
        NetworkApi.fetchTracks(request)
            .attemptGetResponseBody()
            .composeForApi { }
            .doOnNext { resp ->
                val trackRecords = resp.data?.trackRecordList ?: emptyList()
                if (trackRecords.isNotEmpty()) {
                    resp.data?.let { currentPage = it.currentPage }
                    totalSize = resp.data?.totalSize ?: 0
                    // Ceiling division: 45 tracks give (45 + 19) / 20 = 3 pages, 40 give 2, and 0
                    // gives 0.
                    totalPages = (totalSize + PAGE_SIZE - 1) / PAGE_SIZE
                    _tracks.value = trackRecords
                } else {
                    // An empty page clears the list; unlike the other loaders, lastPage is left
                    // untouched.
                    _tracks.value = emptyList()
                }
                loadingPrevious = false
            }
            .doOnError { e ->
                loadingPrevious = false
                // Reads the message of the error's cause, not of the error itself, and falls back
                // to the fixed text when there is none.
                _errorMessage.value = e.cause?.message ?: "获取上一页音频失败"
                _tracks.value = emptyList()
            }
            .doOnSubscribe { it.addTo(disposables) }
            .subscribe()
    }

    // 根据总数计算页数
    fun toPageCount(total: Int) =
        if (total > 0) {
            ((total - 1) / PAGE_SIZE) + 1
        } else {
            // Total 45 gives (44 / 20) + 1 = 3 and 40 gives 2; zero or negative totals give 1, not
            // the 0 that the ceiling division in the loaders yields.
            1
        }

    /**
     * 加载音频列表
     */
    fun loadTracks(
        albumId: Long,
        orderByAsc: Boolean = true,
        isLoadMore: Boolean = false,
    ) {
        // 如果已在加载中或是最后一页，不执行操作
        if (isLoadMore && (lastPage || loadingMore)) return
        // A fresh load always proceeds, resetting the page to 1 and clearing lastPage and
        // loadingMore even if a load-more is in flight.
        if (!isLoadMore) {
            // 初次加载或重新加载
            currentPage = 1
            lastPage = false
            loadingMore = false
            _loading.value = true
        } else {
            loadingMore = true
            // The page is advanced before the request and stepped back on error.
            currentPage++
        }
        val request = TracksRequest()
        request.albumId = albumId
        // The track id goes out only while no tracks are held, so later pages are requested
        // without it.
        if (_tracks.value.isNullOrEmpty()) {
            request.trackId = trackId.value
        }
        request.albumUid = _album.value?.albumId ?: 0
        request.orderByAsc = orderByAsc
        request.pageNo = currentPage

        NetworkApi.fetchTracks(request)
            .attemptGetResponseBody()
            .composeForApi { }
            .doOnNext { resp ->
                val trackRecords = resp.data?.trackRecordList
                if (!trackRecords.isNullOrEmpty()) {
                    // The page number the server reports replaces the locally advanced one.
                    resp.data?.let { currentPage = it.currentPage }
                    totalSize = resp.data?.totalSize ?: 0
                    totalPages = (totalSize + PAGE_SIZE - 1) / PAGE_SIZE
                    // Without a server flag, a short page ends paging: 13 records mark the last
                    // page, 20 do not.
                    lastPage = resp.data?.isLastPage ?: (trackRecords.size < PAGE_SIZE)
                    _tracks.value = trackRecords
                } else {
                    // A null or empty page marks the end and keeps the tracks already shown.
                    lastPage = true
                }
                _loading.value = false
                loadingMore = false
            }
            .doOnError { e ->
                _loading.value = false
                loadingMore = false
                // Undoing the increment makes a retry request the same page again.
                if (isLoadMore) currentPage--
                _errorMessage.value = e.cause?.message
                     ?: if (isLoadMore) "获取更多音频失败" else "获取音频列表失败"
            }
            .doOnSubscribe { it.addTo(disposables) }
            .subscribe()
    }

    /**
     * 加载指定页码的音频列表
     * @param albumId 专辑ID
     * @param orderByAsc 是否升序排列
     * @param pageNo 页码
     */
    fun loadTracksWithPage(albumId: Long, orderByAsc: Boolean, pageNo: Int) {
        // Does not touch the loading flag and, on error, leaves currentPage as it was, since it
        // only sets the page from a response.
        if (pageNo < 1 || loadingMore) return

        loadingMore = true
        val request = TracksRequest()
        request.albumId = albumId
        request.albumUid = _album.value?.albumId ?: 0
        request.orderByAsc = orderByAsc
        request.pageNo = pageNo
        NetworkApi.fetchTracks(request)
            .attemptGetResponseBody()
            .composeForApi { }
            .doOnNext { resp ->
                val trackRecords = resp.data?.trackRecordList
                if (!trackRecords.isNullOrEmpty()) {
                    resp.data?.let { currentPage = it.currentPage }
                    totalSize = resp.data?.totalSize ?: 0
                    totalPages = (totalSize + PAGE_SIZE - 1) / PAGE_SIZE
                    lastPage = resp.data?.isLastPage ?: (trackRecords.size < PAGE_SIZE)
                    _tracks.value = trackRecords
                } else {
                    // An empty page marks the end but keeps the current list.
                    lastPage = true
                }
                loadingMore = false
            }
            .doOnError { e ->
                loadingMore = false
                _errorMessage.value = e.cause?.message ?: "获取音频失败"
            }
            .doOnSubscribe { it.addTo(disposables) }
            .subscribe()
    }


    /**
     * 初始化播放参数
     */
    fun initPlayback(albumId: Long, album: Album?, trackId: Long?) {
        // 设置播放状态
        _albumId.value = albumId
        _trackId.value = trackId
        // With an album passed in, it is shown at once with no expiry; loadAlbumDetail then
        // replaces it with the fetched album and access info and runs findCurTrack a second time.
        if (album != null) {
            // 设置专辑信息
            setAlbumWithAuth(album)
            // 查找当前音频
            findCurTrack(albumId)
            // 加载专辑详情 设置当前专辑信息
            loadAlbumDetail(albumId)
        } else if (albumId > 0L) {
            // 加载专辑详情
            loadAlbumDetail(albumId)
        } else {
            // 查询当前播放
            val currPlayer = XmPlayerManager.getInstance(MainApplication.getContext()).currSound
            // Only when the player's current sound is a Track are its album and id taken over;
            // otherwise nothing is loaded.
            if (currPlayer != null && currPlayer is Track) {
                val sound: Track = currPlayer as Track
                _albumId.setValue(sound.getAlbumId())
                _trackId.setValue(sound.getDataId())
                // 加载专辑详情 设置当前专辑信息
                loadAlbumDetail(sound.getAlbumId())
            }
        }
    }

    /**
     * 设置专辑信息及权益过期时间
     */
    private fun setAlbumWithAuth(album: Album?, userAuthInfo: AlbumUserAuthBean? = null) {
        // 设置最新的专辑信息
        _album.value = album
        // 授权类型为 -1 时记录权益过期时间
        val hasAccess =
            userAuthInfo?.authorizedType != null && userAuthInfo.authorizedType == -1
        // An expiry is kept only for authorizedType -1 with a non-null expireTime; a call without
        // auth info, as from initPlayback, clears it.
        if (hasAccess && userAuthInfo?.expireTime != null) {
            _expireTime.value = userAuthInfo.expireTime
        } else {
            _expireTime.value = null
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Disposes every request still running, so no callback writes LiveData after the ViewModel
        // is gone.
        disposables.clear()
    }
}
