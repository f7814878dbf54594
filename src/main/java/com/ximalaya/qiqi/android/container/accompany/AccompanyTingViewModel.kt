/*
 * Loads and holds the audio lists for an accompaniment listening screen, and turns them into
 * player tracks. Each fetch calls a NetworkApi endpoint through RxJava, sets each item's playable
 * URL, caches the result and reports back through the caller's callbacks. Some fetches also update
 * LiveData. Every subscription joins one CompositeDisposable, which onCleared disposes. Title,
 * cover and mode checks depend on the current play type in StoreManager and on fields the caller
 * sets beforehand; for example, fetchCustomUrlAudios needs customUrlLevelId.
 */
package com.ximalaya.qiqi.android.container.accompany

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.addTo
import com.talreto.common.android.lib.util.attemptGetResponseBody
import com.talreto.common.android.lib.util.composeForApi
import com.ximalaya.qiqi.android.model.StoreManager
import com.ximalaya.qiqi.android.model.info.AccompanyAudioBean
import com.ximalaya.qiqi.android.model.info.AccompanyAudioBeanList
import com.ximalaya.qiqi.android.model.info.AccompanyAudioConfigBean
import com.ximalaya.qiqi.android.model.info.AccompanyTabConfig
import com.ximalaya.qiqi.android.model.info.DictationConfigsVo
import com.ximalaya.qiqi.android.model.info.LevelTitleBean
import com.ximalaya.qiqi.android.model.info.PhysicalTabConfig
import com.ximalaya.qiqi.android.model.info.PlayType
import com.ximalaya.qiqi.android.network.NetworkApi
import com.ximalaya.ting.android.opensdk.model.album.Announcer
import com.ximalaya.ting.android.opensdk.model.track.CommonTrackList
import com.ximalaya.ting.android.opensdk.model.track.Track
import com.ximalaya.ting.android.opensdk.player.service.XmPlayListControl
import io.reactivex.disposables.CompositeDisposable

class AccompanyTingViewModel(application: Application) : AndroidViewModel(application) {

    companion object {
        private const val TAG = "AccompanyTingViewModel"
    }

    /**
     * Every fetch adds its subscription here in doOnSubscribe, so disposing it in onCleared stops
     * callbacks that are still pending.
     */
    private val disposables = CompositeDisposable()

    /**
     * Set to the first item of the recommend or featured response, or null when that list is
     * empty; whichever of the two fetches finishes last wins.
     */
    private val entranceRecommendCourses = MutableLiveData<AccompanyAudioBean?>()
    /**
     * Holds the last custom-url or album list; with isRefreshList true, both of those fetches
     * return it without a new request.
     */
    private val audioListLiveData = MutableLiveData<AccompanyAudioBeanList>()
    /**
     * Keys come from buildCacheKey, for example "3_0", plus two fixed recommend keys. The fetch
     * callbacks write to it as results arrive.
     */
    private val audioCache = hashMapOf<String, AccompanyAudioBeanList?>()
    val contentTypeLiveData = MutableLiveData("")
    val levelLiveData = MutableLiveData("")
    val tabConfigLiveData = MutableLiveData<AccompanyTabConfig>()
    val playSectionLiveData = MutableLiveData(0)
    var dictationConfig: DictationConfigsVo? = null
    /**
     * Defaults to 1; getTitle matches it against each physical tab's getTypeInt().
     */
    private var selectedTypeInt = 1

    private var title: String? = null
    private var coverUrl: String? = null
    private var customUrlAlbumId: String? = null
    private var customUrlPage: String? = null
    private var autoPlay: Boolean = false

    @Volatile
    private var physicalTabsCache: ArrayList<PhysicalTabConfig>? = null
    private var customUrlLevelId: String? = null
    private var customUrlAudioId: String? = null

    fun setCustomUrlAudioId(audioId: String?) {
        customUrlAudioId = audioId
    }

    fun setCustomUrlLevelId(levelId: String?) {
        customUrlLevelId = levelId
    }

    fun setAutoPlay(autoPlay: Boolean) {
        this.autoPlay = autoPlay
    }

    fun setCustomUrlPage(customUrlPage: String?) {
        this.customUrlPage = customUrlPage
    }

    fun setTitle(title: String?) {
        this.title = title
    }

    fun setCoverUrl(coverUrl: String?) {
        this.coverUrl = coverUrl
    }

    fun setCustomUrlAlbumId(customUrlAlbumId: String?) {
        this.customUrlAlbumId = customUrlAlbumId
    }

    fun setSelectedTypeInt(selectedTypeInt: Int) {
        this.selectedTypeInt = selectedTypeInt
    }

    fun getSelectedTypeInt(): Int = selectedTypeInt

    /**
     * Branches are checked in order and the first match wins. Example: physical play, title null,
     * selectedTypeInt 2 and a cached tab whose typeInt is 2 gives that tab's typeDesc. If the tabs
     * are not loaded yet, the fixed default is used.
     */
    fun getTitle(): String? = when {
        isPhonicsPlay() -> title ?: "自然拼读"
        isPhysicalPlay() -> title ?: getPhysicalTabs()?.firstOrNull { it.getTypeInt() == selectedTypeInt }?.typeDesc ?: "听一听"
        isCustomUrlPlay() -> title ?: "听一听"
        isDictationAlbum() -> dictationConfig?.title ?: "专辑"
        else -> "磨耳朵"
    }

    /**
     * Only physical and dictation-album play have a cover; every other mode gets null.
     */
    fun getCoverUrl(): String? = when {
        isPhysicalPlay() -> coverUrl
        isDictationAlbum() -> dictationConfig?.coverUrl
        else -> null
    }

    fun getAudioCache(): HashMap<String, AccompanyAudioBeanList?> = audioCache

    /**
     * Returns null for a null or empty list. All tracks share one Announcer, which carries
     * contentType in kind and type in nickname.
     */
    fun buildTrackList(audios: List<AccompanyAudioBean>?,contentType: String?,type: String?): CommonTrackList<Track>?{

        if (audios.isNullOrEmpty()) return null
        val announcer = Announcer()
        announcer.kind = contentType
        announcer.nickname = type
        announcer.announcerPosition = "announcer_accompany"
        val trackList:MutableList<Track> = ArrayList(audios.size)
        audios.forEach {

            // Prefers the URL set by resolveAudioUrl and falls back to the raw audioUrl.
            var playUrl: String? = it.audioUrlAnti
            if (playUrl.isNullOrEmpty()) {
                playUrl = it.audioUrl
            }
            val track = Track()
            track.kind = "track"
            // A track counts as authorized only when it has some URL, so an item with neither URL
            // is still added but marked unauthorized.
            track.isAuthorized = !playUrl.isNullOrEmpty()
            track.downloadUrl = playUrl
            track.playUrl32 = playUrl
            track.coverUrlMiddle = it.coverUrl
            track.duration = it.duration ?: 0L
            // The id is shifted by a per-content-type offset so ids from different content types
            // do not collide; a missing id counts as 0. Example: id 42 with contentType "0" gives
            // 600042, and a null id with contentType "1" gives 800000.
            track.uid = (it.id ?: 0L) + getTrackIdOffset(contentType)
            track.dataId = (it.id ?: 0L) + getTrackIdOffset(contentType)
            track.trackTitle = it.title
            track.announcer = announcer
            track.playSource = 8004
            UtilLog.d(
                TAG,
                "-----trackList uid ${track.uid} isAuthorized ${track.isAuthorized} " +
                    "contentType ${announcer.kind} downloadUrl ${track.downloadUrl} " +
                    "title ${track.trackTitle} id ${track.dataId}",
            )
            trackList.add(track)
        }
        UtilLog.d(TAG, "-----trackList size ${trackList.size}")
        return CommonTrackList<Track>().apply {
            this.totalCount = trackList.size
            this.tracks = trackList
        }
    }

    // 按内容类型区分 track id，避免不同类型的 id 冲突
    fun getTrackIdOffset(contentType: String?): Long = when (contentType) {
        "physical" -> 0L
        "0" -> 600_000L
        "1" -> 800_000L
        else -> 100_000L
    }

    val isAutoPlay: Boolean get() = autoPlay

    /**
     * 资源加载。相同的contentType、typeCode重复请求时优先使用缓存
     */
    fun fetchPageInfo(
        contentType: String,
        typeCode: String,
        onSuccess: (List<AccompanyAudioBean>) -> Unit,
        onFailed: (Throwable) -> Unit,
        onExecute: () -> Unit,
    ) {

        // The key falls back to "" when either argument is blank. Fetches never store an entry
        // under "", so that lookup always misses and a request goes out.
        val key = buildCacheKey(typeCode, contentType) ?: ""
        val audios = audioCache[key]?.audios
        UtilLog.d(TAG, "------getPageInfo 000 type $typeCode size ${audios?.size}")
        // Only a non-empty cached list skips the request; a cached empty list is fetched again.
        if (!audios.isNullOrEmpty()) {
            onSuccess(audios.filterNotNull())
            return
        }
        UtilLog.d(TAG, "------getPageInfo 111 type $typeCode size ${audios?.size}")

        // On a miss, URLs are resolved before caching, so cached beans already carry audioUrlAnti
        // when a later call reads them from the cache.
        NetworkApi.fetchAccompanyAudioList(contentType, typeCode).attemptGetResponseBody()
            .composeForApi { onExecute() }
            .doOnNext { levelBean ->
                levelBean.data?.audios?.forEach { bean ->
                    bean?.let(::resolveAudioUrl)
                }
                // The storage key comes from the response's page and contentType, not from the
                // request arguments. A later cache hit needs them to equal typeCode and
                // contentType. If either is blank, nothing is cached, but onSuccess still runs.
                val key = buildCacheKey(levelBean.data?.page, levelBean.data?.contentType)
                if (!key.isNullOrBlank()) {
                    levelBean.data?.let {
                        audioCache.put(key, it)
                    }
                }
                // Null items are dropped; a response with no data passes an empty list to
                // onSuccess.
                val audios = levelBean.data?.audios?.filterNotNull() ?: emptyList()
                onSuccess(audios)
            }.doOnError {
                onFailed(it)
            }.doOnSubscribe {
                it.addTo(disposables)
            }.subscribe()
    }

    /**
     * Joins the two values with an underscore, for example ("3", "0") gives "3_0"; returns null if
     * either is null or blank.
     */
    fun buildCacheKey(typeCode: String?, contentType: String?): String? {
        if (typeCode.isNullOrBlank() || contentType.isNullOrBlank()) {
            return null
        }
        return "${typeCode}_$contentType"
    }

    /**
     * 自然拼读资源加载，相同的contentType、typeCode重复请求时优先使用缓存
     */
    fun fetchPhonicsPageInfo(
        contentType: String,
        typeCode: String,
        onSuccess: (List<AccompanyAudioBean>) -> Unit,
        onFailed: (Throwable) -> Unit,
        onExecute: () -> Unit,
    ) {

        // Uses the same audioCache and key scheme as fetchPageInfo, so a list cached by one
        // endpoint answers the other for the same key.
        val key = buildCacheKey(typeCode, contentType) ?: ""
        val audios = audioCache[key]?.audios
        UtilLog.d(TAG, "------getPhonicsPageInfo type $typeCode size ${audios?.size}")
        if (!audios.isNullOrEmpty()) {
            onSuccess(audios.filterNotNull())
            return
        }

        NetworkApi.fetchAccompanyAudioCategory(contentType, typeCode).attemptGetResponseBody()
            .composeForApi { onExecute() }
            .doOnNext { levelBean ->
                levelBean.data?.audios?.forEach { bean ->
                    bean?.let(::resolveAudioUrl)
                }
                val key = buildCacheKey(levelBean.data?.page, levelBean.data?.contentType)
                if (!key.isNullOrBlank()) {
                    levelBean.data?.let {
                        audioCache.put(key, it)
                    }
                }
                val audios = levelBean.data?.audios?.filterNotNull() ?: emptyList()
                onSuccess(audios)
            }.doOnError {
                onFailed(it)
            }.doOnSubscribe {
                it.addTo(disposables)
            }.subscribe()
    }

    /**
     * Never reads the cache; each call requests again and replaces the stored recommend list.
     */
    fun fetchMoreAudios(onSuccess: () -> Unit, onFailed: (Throwable) -> Unit, onExecute: () -> Unit) {

        NetworkApi.fetchAccompanyAudioRecommend().attemptGetResponseBody()
            .composeForApi { onExecute() }
            .doOnNext { levelBean ->
                levelBean.data?.audios?.forEach { bean ->
                    bean?.let(::resolveAudioUrl)
                }
                levelBean.data?.audios?.let {
                    entranceRecommendCourses.value = it.firstOrNull()
                    this@AccompanyTingViewModel.audioCache["recommend_recommend_latest"] =
                        AccompanyAudioBeanList("recommend", "latest", it)
                }
                // Runs even when the response has no data, so the caller cannot tell an empty
                // result from a filled one.
                onSuccess()
            }.doOnError {
                onFailed(it)
            }.doOnSubscribe {
                it.addTo(disposables)
            }.subscribe()
    }

    fun fetchPhonicsMoreAudios(onSuccess: () -> Unit, onFailed: (Throwable) -> Unit, onExecute: () -> Unit) {

        NetworkApi.fetchAccompanyAudioFeatured().attemptGetResponseBody()
            .composeForApi { onExecute() }
            .doOnNext { levelBean ->
                levelBean.data?.audios?.forEach { bean ->
                    bean?.let(::resolveAudioUrl)
                }
                levelBean.data?.audios?.let {
                    entranceRecommendCourses.value = it.firstOrNull()
                    // Stored under its own fixed key, but it still overwrites
                    // entranceRecommendCourses, the same LiveData the recommend fetch sets.
                    this@AccompanyTingViewModel.audioCache["recommend_featured_latest"] =
                        AccompanyAudioBeanList("recommend", "latest", it)
                }
                onSuccess()
            }.doOnError {
                onFailed(it)
            }.doOnSubscribe {
                it.addTo(disposables)
            }.subscribe()
    }

    fun fetchPhonicsLessonLevels(
        onSuccess: (ArrayList<LevelTitleBean>) -> Unit = {},
        onFailed: () -> Unit = {},
    ) {

        // Steps: drop nulls; drop items whose fixedSection is CONTENT_TYPE_RECOMMEND; copy any
        // item with a non-blank fixedSection so that type becomes fixedSection and fixedSection
        // becomes CONTENT_TYPE_LEVEL; then drop items whose type is blank. Example: fixedSection
        // "x" with type "" is kept with type "x"; both blank is dropped.
        NetworkApi.fetchLevelTitles("5").attemptGetResponseBody().composeForApi().doOnNext { levelBean ->
            val list = levelBean.data?.asSequence()?.filterNotNull()?.filterNot {
                it.fixedSection == ContentType.CONTENT_TYPE_RECOMMEND
            }?.mapTo(ArrayList()) {
                if (it.fixedSection.isNotBlank()) {
                    it.copy(type = it.fixedSection, fixedSection = ContentType.CONTENT_TYPE_LEVEL)
                } else {
                    it
                }
            }?.filterNotTo(ArrayList()) { bean ->
                bean.type.isBlank()
            } ?: arrayListOf()

            // A list that ends up empty is reported as a failure, the same as a network error.
            if (list.isEmpty()) {
                onFailed()
            } else {
                onSuccess(list)
            }
        }.doOnError {
            onFailed()
        }.doOnSubscribe {
            it.addTo(disposables)
        }.subscribe()
    }

    fun fetchLessonLevels(
        onSuccess: (ArrayList<LevelTitleBean>) -> Unit = {},
        onFailed: () -> Unit = {},
    ) {

        // Same filtering and mapping as fetchPhonicsLessonLevels; only the argument passed to
        // fetchLevelTitles differs.
        NetworkApi.fetchLevelTitles("2").attemptGetResponseBody().composeForApi().doOnNext { levelBean ->
            val list = levelBean.data?.asSequence()?.filterNotNull()?.filterNot {
                it.fixedSection == ContentType.CONTENT_TYPE_RECOMMEND
            }?.mapTo(ArrayList()) {
                if (it.fixedSection.isNotBlank()) {
                    it.copy(type = it.fixedSection, fixedSection = ContentType.CONTENT_TYPE_LEVEL)
                } else {
                    it
                }
            }?.filterNotTo(ArrayList()) { bean ->
                bean.type.isBlank()
            } ?: arrayListOf()

            if (list.isEmpty()) {
                onFailed()
            } else {
                onSuccess(list)
            }
        }.doOnError {
            onFailed()
        }.doOnSubscribe {
            it.addTo(disposables)
        }.subscribe()
    }

    fun getAudioListLiveData(): MutableLiveData<AccompanyAudioBeanList> {
        return audioListLiveData
    }

    /**
     * A level of "latestLearned" returns 1 whatever the content type. Otherwise "0" gives 2, "1"
     * gives 3 and "physical" gives 4. Any other value, including empty or null, gives 1;
     * TextUtils.equals accepts null.
     */
    fun getCurrentPlaySection(): Int {
        val level = levelLiveData.value
        UtilLog.d(TAG, "-----getCurrentPlaySection level = $level")
        if (TextUtils.equals("latestLearned", level)) {
            return 1
        }
        val contentType = contentTypeLiveData.value
        val section =
            if (TextUtils.equals(contentType, "0")) {
                2
            } else if (TextUtils.equals(contentType, "1")) {
                3
            } else if (TextUtils.equals(contentType, "physical")) {
                4
            } else {
                1
            }
        UtilLog.d(TAG, "-----getCurrentPlaySection contentType = $contentType level $level section $section")
        return section
    }

    fun getCustomUrlAudioId() = customUrlAudioId

    /**
     * Items with a null or blank id are skipped. With isNewFilter true, the bean id is taken from
     * sortId, so id only decides whether the item is included. A non-numeric value makes toLong
     * throw; the catch drops that item and keeps the rest. A missing cover falls back to the
     * dictation config cover.
     */
    fun toAudioBeans(list: List<AccompanyAudioConfigBean>, isNewFilter: Boolean = false) = list.mapNotNull {
        try {
            it.id?.takeIf { id -> id.isNotBlank() }?.let { safeId ->
                AccompanyAudioBean(
                    it.audioUrl,
                    it.coverUrl ?: dictationConfig?.coverUrl,
                    0L,
                    if (!isNewFilter) safeId.toLong() else {
                        it.sortId?.toLong()
                    },
                    it.title,
                    it.sortId,
                    false,
                    false,
                    it.audioSecurityChain,
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * With isRefreshList true and a non-empty audioListLiveData, calls onSubscribe and then
     * onSuccess at once, with no request.
     */
    fun fetchCustomUrlAudios(
        isRefreshList: Boolean = false,
        onSuccess: (List<AccompanyAudioBean>) -> Unit = {},
        onFailed: () -> Unit = {},
        onSubscribe: () -> Unit = {},
    ) {
        if (isRefreshList) {
            val audios = audioListLiveData.value?.audios
            if (!audios.isNullOrEmpty()) {
                onSubscribe()
                onSuccess(audios as List<AccompanyAudioBean>)
                return
            }
        }

        // customUrlLevelId must be set through setCustomUrlLevelId first; without it the method
        // fails at once and makes no request.
        val levelId = customUrlLevelId
        if (levelId.isNullOrBlank()) {
            UtilLog.e(TAG, "queryCustomUrlAudios: customUrlLevelId is required but missing")
            onFailed()
            return
        }

        NetworkApi.fetchAccompanyConfigs(levelId, customUrlAudioId).attemptGetResponseBody()
            .composeForApi { onSubscribe() }
            .doOnNext { levelBean ->
                UtilLog.d(TAG, "queryCustomUrlAudios response: $levelBean customUrlLevelId = $customUrlLevelId customUrlAudioId = $customUrlAudioId")

                val data = levelBean.data
                // Empty data counts as failure and leaves audioListLiveData as it was.
                if (data.isNullOrEmpty()) {
                    onFailed()
                } else {
                    val list = toAudioBeans(data, true)
                    list.forEach { bean ->
                        resolveAudioUrl(bean)
                    }
                    // Stored with empty page and contentType and never put in audioCache, so only
                    // the isRefreshList path reuses it.
                    audioListLiveData.value = AccompanyAudioBeanList("", "", list)
                    onSuccess(list)
                }
            }.doOnError {
                onFailed()
            }.doOnSubscribe {
                it.addTo(disposables)
            }.subscribe()
    }

    fun isCustomUrlPlay(): Boolean {
        return StoreManager.curPlayType().value === PlayType.TYPE_CUSTOM_URL
    }

    /**
     * Same flow as fetchCustomUrlAudios. The refresh shortcut reads audioListLiveData whatever
     * filled it, so the returned list is not tied to albumId.
     */
    fun fetchAudiosByAlbumId(
        albumId: String,
        isRefreshList: Boolean = false,
        onSuccess: (List<AccompanyAudioBean>) -> Unit = {},
        onFailed: () -> Unit = {},
        onSubscribe: () -> Unit = {},
    ) {
        if (isRefreshList) {
            val audios = audioListLiveData.value?.audios
            if (!audios.isNullOrEmpty()) {
                onSubscribe()
                onSuccess(audios as List<AccompanyAudioBean>)
                return
            }
        }

        NetworkApi.fetchAlbumAccompanyConfig(albumId).attemptGetResponseBody()
            .composeForApi { onSubscribe() }
            .doOnNext { albumResponse ->
                UtilLog.d(TAG, "queryAudiosByAlbumId albumResponse: $albumResponse")
                val data = albumResponse.data
                if (data.isNullOrEmpty()) {
                    onFailed()
                } else {
                    val list = toAudioBeans(data, true)

                    list.forEach { bean ->
                        resolveAudioUrl(bean)
                    }

                    audioListLiveData.value = AccompanyAudioBeanList("", "", list)
                    onSuccess(list)
                }
            }.doOnError {
                onFailed()
            }.doOnSubscribe {
                it.addTo(disposables)
            }.subscribe()
    }

    /**
     * If the security info is marked paid and has a chain, builds a URL from it; if that returns
     * null, uses audioUrl. Otherwise, if security info exists, uses freeUrl or else audioUrl; with
     * none, uses audioUrl. A paid item with a null chain takes the freeUrl branch.
     */
    private fun resolveAudioUrl(bean: AccompanyAudioBean) {
        // 优先级 1、付费链接 2、免费链接 3、原链接
        try {
            val safeAuthBean = bean.audioSecurityChain
            val securityChain = safeAuthBean?.securityChain
            val authBean = when {
                safeAuthBean?.isPaid == true && securityChain != null -> {
                    PlayUrlUtil.buildDownloadUrl(securityChain) ?: bean.audioUrl
                }
                safeAuthBean != null -> safeAuthBean.freeUrl ?: bean.audioUrl
                else -> bean.audioUrl
            }
            bean.audioUrlAnti = authBean
            UtilLog.d(TAG, "-----getPageInfo url $authBean id ${bean.id} sordId ${bean.sortId}")
        } catch (e: Throwable) {
            // On an exception, audioUrlAnti keeps its earlier value and the item is still returned
            // to the caller.
            UtilLog.e(TAG, e)
        }
    }

    /**
     * Any mode other than the three listed gets the same label as list loop.
     */
    fun getPlayModeName(mode: XmPlayListControl.PlayMode): String {
        return when (mode) {
            XmPlayListControl.PlayMode.PLAY_MODEL_LIST_LOOP -> "列表循环"
            XmPlayListControl.PlayMode.PLAY_MODEL_SINGLE_LOOP -> "单曲循环"
            XmPlayListControl.PlayMode.PLAY_MODEL_RANDOM -> "随机播放"
            else -> "列表循环"
        }
    }

    /**
     * A non-empty cache calls onSuccess at once, without calling onSubscribe or making a request.
     */
    fun fetchPhysicalTabs(
        onSuccess: (ArrayList<PhysicalTabConfig>) -> Unit = {},
        onFailed: () -> Unit = {},
        onSubscribe: () -> Unit = {},
    ) {
        val cache = physicalTabsCache
        if (!cache.isNullOrEmpty()) {
            UtilLog.d(TAG, "getPhysicalTabsConfig: use cache, size=${cache.size}")
            onSuccess(cache)
            return
        }

        UtilLog.d(TAG, "getPhysicalTabsConfig: fetch from network")
        NetworkApi.fetchPhysicalTabs().attemptGetResponseBody()
            .composeForApi { onSubscribe() }
            .doOnNext {
                // An empty or missing tab list is reported as failure, and the cache is not
                // changed.
                if (it.data.isNullOrEmpty()) {
                    onFailed()
                    return@doOnNext
                }
                val list = it.data!!
                // The cache is set before onSuccess, so getTitle and getPhysicalTabs already see
                // the tabs inside the callback.
                physicalTabsCache = list
                UtilLog.d(TAG, "getPhysicalTabsConfig: fetch success, size=${list.size}")
                onSuccess(list)
            }.doOnError {
                onFailed()
            }.doOnSubscribe {
                it.addTo(disposables)
            }.subscribe()
    }

    fun getPhysicalTabs(): List<PhysicalTabConfig>? = physicalTabsCache

    /**
     * The next fetchPhysicalTabs call will go to the network.
     */
    fun clearPhysicalTabsCache() {
        physicalTabsCache = null
        UtilLog.d(TAG, "clearPhysicalTabsCache: cache cleared")
    }

    fun getCustomUrlPage(): String? {
        return customUrlPage
    }

    fun getCustomUrlAlbumId(): String? {
        return customUrlAlbumId
    }

    fun getCustomUrlLevelId(): String? {
        return customUrlLevelId
    }

    fun getEntranceRecommendCourses(): MutableLiveData<AccompanyAudioBean?> {
        return entranceRecommendCourses
    }

    fun isDictationAlbum(): Boolean {
        // Needs both a non-blank dictation config id and the album play type; a config alone is
        // not enough.
        return !dictationConfig?.id.isNullOrBlank() && StoreManager.curPlayType().value == PlayType.TYPE_ALBUM
    }

    fun isPhysicalPlay(): Boolean {
        return StoreManager.curPlayType().value === PlayType.TYPE_PHYSICAL
    }

    fun isPhonicsPlay(): Boolean {
        return StoreManager.curPlayType().value === PlayType.TYPE_PHONICS
    }

    /**
     * The key is built with level first and page second, and the method returns early if either is
     * blank. It clears isCheck in place on every cached bean for that key, then posts an
     * AccompanyTabConfig to notify observers.
     */
    fun resetCourseStatus(curPage: String, curLevel: String) {
        UtilLog.d(TAG, "-----resetCourseStatue contentType = $curPage type $curLevel")
        val key = buildCacheKey(curLevel, curPage) ?: return
        if (key.isEmpty()) return
        val list = audioCache[key]
        list?.audios?.forEach { bean -> bean?.isCheck = false }
        // If no entry existed, this stores null under the key, and the fetch lookups treat that as
        // a miss.
        audioCache[key] = list
        tabConfigLiveData.value = AccompanyTabConfig(curPage, curLevel)
    }

    override fun onCleared() {
        super.onCleared()
        disposables.dispose()
    }

    /**
     * Content type is fixed to "physical", so the lookup key is type + "_physical". The stored key
     * uses the response's page with "physical".
     */
    fun fetchPhysicalPageInfo(
        type: String,
        onSuccess: (List<AccompanyAudioBean>) -> Unit,
        onFailed: (Throwable) -> Unit,
        onExecute: () -> Unit,
    ) {
        val cacheKey = buildCacheKey(type, "physical") ?: ""
        val audios = audioCache[cacheKey]?.audios
        UtilLog.d(TAG, "------getPhysicalPageInfo 000 type $type size ${audios?.size}")
        if (!audios.isNullOrEmpty()) {
            UtilLog.d(TAG, "getPhysicalPageInfo: from cache, type=$type")
            onSuccess(audios.filterNotNull())
            return
        }
        UtilLog.d(TAG, "------getPhysicalPageInfo 111 type $type")
        NetworkApi.fetchAccompanyAudioSection(type).attemptGetResponseBody()
            .composeForApi { onExecute() }
            .doOnNext { response ->
                response.data?.audios?.forEach { bean ->
                    bean?.let(::resolveAudioUrl)
                }
                val key = buildCacheKey(response.data?.page, "physical")
                if (!key.isNullOrBlank()) {
                    response.data?.let {
                        audioCache[key] = it
                    }
                }
                // Only used in the log line; onSuccess does not receive the page.
                val loadedPage = response.data?.page ?: type
                UtilLog.d(TAG, "getPhysicalPageInfo: loaded page=$loadedPage")
                onSuccess(response.data?.audios?.filterNotNull() ?: emptyList())
            }.doOnError {
                onFailed(it)
            }.doOnSubscribe {
                it.addTo(disposables)
            }.subscribe()
    }
}
