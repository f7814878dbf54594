/*
 * A base fragment that shows one section's list of audio items and connects taps on those items to
 * the shared player. On view creation it reads the section number from its arguments and derives
 * its content type and level from it. It then builds the recycler, observes the activity-scoped
 * view model's LiveData, and loads rows through one of four view model fetches. A tap goes through
 * checkAndPlay, which either publishes this list's content type and level and rebuilds the
 * playlist, or plays inside the current list. Row highlighting is posted on a main-thread handler
 * under one token, so only the newest pending selection runs, and a player status listener is kept
 * only while this section passes the checks in setupPlayerStatusListener.
 */
package com.ximalaya.qiqi.android.container.accompany

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.updatePadding
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.NestedRecyclerBinding
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.UtilToast
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.base.BaseFragment
import com.ximalaya.qiqi.android.model.info.AccompanyAudioBean
import com.ximalaya.qiqi.android.tool.NavigationBarUtil
import com.ximalaya.qiqi.android.track.RadioListTracker
import com.ximalaya.ting.android.opensdk.model.track.Track
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener
import com.ximalaya.ting.android.opensdk.player.service.XmPlayListControl

/**
 * 列表基类 Fragment
 * 处理各 section (最近学习/原声/精讲/听一听) 的列表展示与播放交互
 */
private const val TAG = "AbstractAccompanyListFragment"

/**
 * Subclasses can override loadData, updateRecyclerView, showErrorState and shouldListenPlayer to
 * change how rows are fetched, shown and tracked.
 */
abstract class AbstractAccompanyListFragment : BaseFragment() {


    /**
     * Set in setupView from the binding, and every use of it goes through a null-safe call.
     */
    protected var recyclerView: RecyclerView? = null


    /**
     * Holds a value only from onCreateView until onDestroyView, and the binding getter throws
     * outside that window.
     */
    private var _binding: NestedRecyclerBinding? = null
    protected val binding
        get() = _binding!!

    /**
     * Read from the "section_number" argument, defaulting to 1; it picks the content type, the
     * level and the title.
     */
    protected var sectionNumber = 1
    /**
     * Compared with viewModel.contentTypeLiveData to decide whether this list is the one the
     * player is using.
     */
    private var contentType = "0"
    val model: AccompanyTingViewModel
        get() = viewModel
    /**
     * Scoped to the activity, so every section fragment in it reads and writes the same content
     * type, level and play section LiveData.
     */
    protected val viewModel: AccompanyTingViewModel by activityViewModels()
    protected var adapter: AccompanyTingAdapter? = null
    override fun getContentLayoutRes(): Int {
        return R.layout.fragment_accompany_ting
    }

    /**
     * Set when a tab config matches this list, and consumed by refreshIfNeeded on resume or on a
     * play section change.
     */
    private var needRefresh = false
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Level key for this list: "latestLearned" for section 1, "all-1" for section 4, otherwise a
     * level containing "-L".
     */
    var currentLevel = ""
    /**
     * Token for handler posts, so removeCallbacksAndMessages(lock) cancels pending selections
     * without touching the untokened scroll posts.
     */
    private val lock = Any()

    /**
     * Null means no listener is registered with the player; a non-null value has already been
     * added.
     */
    @Volatile
    private var playerStatusListener: IXmPlayerStatusListener? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Must run first, because loadData and the observers use contentType and currentLevel.
        initArguments()
        _binding = NestedRecyclerBinding.inflate(inflater, container, false)
        setupView()
        setupListener()
        loadData()
        return binding.root
    }

    protected open fun loadData(){
        // Source priority: a dictation config with a non-blank id, then a custom URL, then
        // phonics, then the default page fetch; each start callback swaps in the loading state
        // before results arrive.
        val config = viewModel.dictationConfig
        if (config != null && !config.id.isNullOrBlank()) {
            viewModel.fetchAudiosByAlbumId(config.id!!, true,
                onSuccess = {updateRecyclerView(it)},
                onFailed = {showErrorState()},
                onSubscribe = {
                    UtilLog.d(TAG, "-----onPreFetch setupData")
                    showEmptyState()
                }
            )
            return
        }
        if (viewModel.isCustomUrlPlay()) {
            viewModel.fetchCustomUrlAudios(
                isRefreshList = true,
                onSuccess = {updateRecyclerView(it)},
                onFailed = {showErrorState()},
                onSubscribe = {
                    UtilLog.d(TAG, "-----onPreFetch setupData customUrl")
                    showEmptyState()
                }
            )
            return
        }
        if (viewModel.isPhonicsPlay()) {
            viewModel.fetchPhonicsPageInfo(contentType,currentLevel,
                onSuccess = {updateRecyclerView(it)},
                onFailed = {showErrorState()},
                onExecute = {
                    UtilLog.d(TAG, "-----onPreFetch setupData phonics")
                    showEmptyState()
                }
            )
        } else {
            viewModel.fetchPageInfo(contentType,currentLevel,
                onSuccess = {updateRecyclerView(it)},
                onFailed = {showErrorState()},
                onExecute = {
                    UtilLog.d(TAG, "-----onPreFetch setupData")
                    showEmptyState()
                }
            )
        }
    }

    /**
     * Clears the rows and shows the view from inflateErrorView; the fetch start callbacks call it
     * while a request is in flight.
     */
    protected fun showEmptyState(){
        adapter?.setNewInstance(null)
        adapter?.setEmptyView(inflateErrorView())
    }

    /**
     * Replaces rows with a mutable copy, then re-checks the player listener so the highlight
     * matches the new rows; an empty result falls through to the no-data view.
     */
    protected open fun updateRecyclerView(list: List<AccompanyAudioBean>){
        adapter?.setNewInstance(list.toMutableList())
        setupPlayerStatusListener()
        UtilLog.d(TAG, "-----updateRecyclerview sectionNum $sectionNumber listSize ${list.size}")

        if (list.isEmpty()) {
            showErrorState()
        }
    }

    /**
     * Clears the rows and shows the view from inflateNoDataView; it runs on fetch failure and on
     * an empty result.
     */
    protected open fun showErrorState(){
        adapter?.setNewInstance(null)
        adapter?.setEmptyView(inflateNoDataView())
    }

    /**
     * Listens only when this is the current play section and the shared level fits the section: it
     * must contain "latest" for section 1, contain "-L" for any other section, or the subclass
     * opts in. Example: section 2 with level "all-L1" listens; section 4 with "all-1" listens only
     * if shouldListenPlayer returns true.
     */
    @Synchronized
    private fun setupPlayerStatusListener() {
        val playLevelType = viewModel.levelLiveData.value ?: ""
        // 最近学习只关注是否播放最近学习
        val shouldListener =
            viewModel.getCurrentPlaySection() == sectionNumber && ((sectionNumber == 1 && playLevelType.contains(
                "latest"
            )) || (sectionNumber != 1 && playLevelType.contains(
                "-L"
            )) || shouldListenPlayer())
        UtilLog.d(
            "AbstractAccompanyListFragment",
            "-----setupPlayerStatusListener shouldListener $shouldListener mTabFlag $sectionNumber currentSection ${viewModel.getCurrentPlaySection()}"
        )
        if (!shouldListener) {
            unregisterPlayerListener()
            return
        }
        // Registers at most one listener, and later calls reuse the existing one.
        if (playerStatusListener == null) {
            playerStatusListener = object : PlayerStatusListenerAdapter() {
                override fun onPlayStart() {
                    UtilLog.d(
                        "AbstractAccompanyListFragment",
                        "-------PlayerStatusListenerAdapter onPlayStart section $sectionNumber $this || $context || ${viewModel.getCurrentPlaySection()}"
                    )
                    // Checked again inside the callback, because the play section may have moved
                    // after registration.
                    if (viewModel.getCurrentPlaySection() == sectionNumber) {
                        syncCurrentPlayingItem()
                    }

                }
            }
            XmPlayerManager.getInstance(context)
                .addPlayerStatusListener(playerStatusListener)
        }
        // 重新同步当前播放高亮
        if (viewModel.getCurrentPlaySection() == sectionNumber) {
            syncCurrentPlayingItem()
        }
    }

    /**
     * Hook for sections whose level keys match neither the "latest" nor the "-L" pattern.
     */
    protected open fun shouldListenPlayer() = false

    /**
     * 返回 adapter 的 emptyLayout
     */
    fun getEmptyLayout() = adapter?.emptyLayout

    /**
     * Example: section 3 gives contentType "1"; if the shared content type is also "1" and the
     * level is "all-L2", currentLevel becomes "all-L2", otherwise "all-L1". Section 1 gives "" and
     * "latestLearned".
     */
    private fun initArguments() {
        sectionNumber = arguments?.getInt("section_number") ?: 1
        contentType = when (sectionNumber) {
            2 -> "0"
            3 -> "1"
            4 -> "physical"
            else -> ""
        }
        val newLevel = when {
            sectionNumber == 1 -> "latestLearned"
            sectionNumber == 4 -> "all-1"
            else -> if (contentType == viewModel.contentTypeLiveData.value) {
                viewModel.levelLiveData.value?.let {
                    if (it.contains("-L")) it else "all-L1"
                } ?: "all-L1"
            } else "all-L1"
        }
        currentLevel = newLevel
        UtilLog.d(TAG, "-----initArguments mSectionNum $sectionNumber")
    }

    /**
     * The listener is removed here rather than in onDestroyView; the null token clears every
     * pending post, both selections and scrolls.
     */
    override fun onDestroy() {
        super.onDestroy()
        unregisterPlayerListener()
        handler.removeCallbacksAndMessages(null) // 释放时清除所有消息
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this line, any use of binding throws until the next onCreateView.
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        refreshIfNeeded()
        UtilLog.d(TAG, "----onResume needRefresh $needRefresh")
    }

    private fun refreshIfNeeded() {
        // The flag is reset before loading, so one tab config change causes exactly one reload.
        if (needRefresh) {
            needRefresh = false
            loadData()
        }
    }


    protected fun setupView() {
        recyclerView = binding.recyclerView
        adapter = AccompanyTingAdapter()
        recyclerView?.setHasFixedSize(true)
        recyclerView?.layoutManager = LinearLayoutManager(context)
        recyclerView?.adapter = adapter

        // Taps are detected by a GestureDetector and routed through RecyclerTapListener, which
        // receives this fragment.
        val itemTapListener = GestureDetector(context, SingleTapListener())
        recyclerView?.addOnItemTouchListener(RecyclerTapListener(itemTapListener, this))

        // 适配底部导航栏
        activity?.let {
            // Adds the navigation bar height to the existing bottom padding, e.g. 16 px padding
            // and a 48 px bar give 64 px, so the last row is not hidden.
            val h = NavigationBarUtil.getNavigationBarHeight(it)
            if (h > 0) {
                recyclerView?.apply {
                    updatePadding(bottom = paddingBottom + h)
                }
            }
        }
    }

    private fun setupListener() {
        // All four observers are tied to the view lifecycle, so they stop when the view is
        // destroyed.
        viewModel.levelLiveData.observe(viewLifecycleOwner) { item ->
            onPlayLevelChanged(item)
        }
        viewModel.contentTypeLiveData.observe(viewLifecycleOwner) { item ->
            onPlayPageTypeChanged(item)
        }
        // A config matching this list's level and content type only marks needRefresh and redraws
        // the current rows; the actual reload waits for onResume or a play section change.
        viewModel.tabConfigLiveData.observe(viewLifecycleOwner) { ob ->
            if (ob == null) return@observe
            UtilLog.d(TAG, "------resetCourseSign currentType $currentLevel ob $ob")
            if (ob.level == currentLevel && contentType == ob.contentType) {
                needRefresh = true
                adapter?.notifyDataSetChanged()
            }
        }
        viewModel.playSectionLiveData.observe(viewLifecycleOwner) { item ->
            onLatestSignChanged(item)
        }
    }

    /**
     * Logs the click and reports the tracking events, then refuses items with a null or empty
     * audioUrl and shows an error toast instead of playing.
     */
    internal fun onItemClick(position: Int) {
        val item = adapter?.getItem(position)
        UtilLog.d(TAG, "------onItem click position $position item $item")
        reportClickTrace(item)
        RadioListTracker.trackTabSelect(getSectionTitle())

        //空音频提示
        if (item?.audioUrl.isNullOrEmpty()) {
            UtilToast.showSafe(getString(R.string.art_common_get_data_error), context)
            return
        }

        checkAndPlay(position)

    }

    private fun checkAndPlay(position: Int){
        // Runs when the player is on a different list. The status of the old pair is reset first,
        // because the reset reads the old values. The new pair is then published, which makes
        // every section's observers re-check their listener, and the playlist is rebuilt.
        if (!((contentType == viewModel.contentTypeLiveData.value) && (currentLevel == viewModel.levelLiveData.value))) {
            UtilLog.d(
                TAG,
                "-----checkCurrentPlayPageType 111 resetCourseStatue contentType $contentType currentLevel $currentLevel"
            )
            viewModel.resetCourseStatus(
                viewModel.contentTypeLiveData.value ?: "",
                viewModel.levelLiveData.value ?: ""
            )
            viewModel.contentTypeLiveData.value = contentType
            viewModel.levelLiveData.value = currentLevel

            adapter?.let {
                setupPlayer(it.data.filterNotNull(), position, contentType, currentLevel)
            }
            scheduleSelectPosition(position)
        } else {
            UtilLog.d(TAG, "-----checkCurrentPlayPageType 222 play position $position")
            // Section 4 on the same list only jumps to the position; the other sections rebuild
            // the whole playlist on every tap.
            if (sectionNumber == 4) {
                scheduleSelectPosition(position)
                XmPlayerManager.getInstance(context).play(position)
            } else {
                adapter?.let {
                    setupPlayer(it.data.filterNotNull(), position, contentType, currentLevel)
                }
                scheduleSelectPosition(position)
            }
        }
    }

    /**
     * Coalesces selections: an earlier pending one is dropped and the new one runs about 16 ms
     * later. Two syncs 5 ms apart therefore select only the second position.
     */
    private fun scheduleSelectPosition(position: Int) {
        handler.removeCallbacksAndMessages(lock)
        val delayTime = SystemClock.uptimeMillis() + 16
        handler.postAtTime(Runnable { selectPosition(position) }, lock, delayTime)
    }


    /**
     * Any non-null play section value first runs a pending reload, then re-syncs the highlight if
     * this section is the one playing.
     */
    private fun onLatestSignChanged(item: Int?) {
        if (item == null) return
        UtilLog.d(TAG, "------reShowLatestSign need $needRefresh ")
        refreshIfNeeded()
        if (viewModel.getCurrentPlaySection() == sectionNumber) {
            syncCurrentPlayingItem()
        }
    }

    /**
     * Both level and content type changes re-check the listener for the playing section and drop
     * it for every other section.
     */
    private fun onPlayPageTypeChanged(item: String?) {
        if (item == null) return
        UtilLog.d(
            TAG,
            "-----observe currentPlayPageType $item mSectionNum $sectionNumber"
        )
        if (viewModel.getCurrentPlaySection() == sectionNumber) {
            setupPlayerStatusListener()
        } else {
            unregisterPlayerListener()
        }
    }

    private fun onPlayLevelChanged(item: String?) {
        if (item == null) return
        UtilLog.d(
            TAG,
            "-----observe currentPlayLevelType $item mSectionNum $sectionNumber"
        )
        if (viewModel.getCurrentPlaySection() == sectionNumber) {
            setupPlayerStatusListener()
        } else {
            unregisterPlayerListener()
        }
    }

    /**
     * Clearing the field lets the next setupPlayerStatusListener call create and register a fresh
     * listener.
     */
    private fun unregisterPlayerListener() {
        XmPlayerManager.getInstance(context).removePlayerStatusListener(playerStatusListener)
        playerStatusListener = null
    }


    /**
     * Highlights the row for the current sound only when both this section and its level are the
     * ones playing.
     */
    private fun syncCurrentPlayingItem() {
        if (viewModel.getCurrentPlaySection() != sectionNumber) return
        val playLevelType = viewModel.levelLiveData.value ?: ""
        if (playLevelType != currentLevel) return
        val sound = XmPlayerManager.getInstance(context).currSound
        if (sound is Track) {
            // The track uid carries an offset that depends on the announcer kind. Example: an
            // offset of 1000000 and a uid of 1000042 give 42, and a row with id 42 or 1000042
            // matches.
            val offset = model.getTrackIdOffset(sound.announcer?.kind)
            val realTrackId = sound.uid - offset
            val index =
                adapter?.data?.indexOfFirst {
                    it != null && (it.id == realTrackId || it.id == sound.uid)
                }
                    ?: -1
            if (index >= 0) {
                scheduleSelectPosition(index)
            }
        }
    }

    /**
     * 设置播放列表，position 不为空时从该位置开始播放
     */
    private fun setupPlayer(
        it: List<AccompanyAudioBean>?,
        position: Int?,
        contentType: String?,
        currentLevel: String?,
    ) {
        // A null or empty list leaves the player exactly as it was.
        if (it.isNullOrEmpty()){
            return
        }
        UtilLog.d(
            TAG,
            "------setupPlayer list ${it.size} position $position contentType $contentType level $currentLevel"
        )
        // The old list is cleared and stopped before the new one is set, so playback never
        // continues from the previous list.
        XmPlayerManager.getInstance(context).clearPlayList()
        XmPlayerManager.getInstance(context).stop()

        val tracks = viewModel.buildTrackList(it, contentType, currentLevel)
        // The list is set with start index 0, then play(position) jumps to the tapped item; in
        // list-loop mode it wraps after the last item.
        XmPlayerManager.getInstance(context).setPlayList(tracks, 0)
        XmPlayerManager.getInstance(context)
            .setPlayMode(XmPlayListControl.PlayMode.PLAY_MODEL_LIST_LOOP)
        if (position != null) {
            XmPlayerManager.getInstance(context).play(position)
        }

    }

    /**
     * Cancels any other pending selection and ignores out-of-range positions, e.g. position 5 with
     * 5 rows. Rows are updated with the "item" payload, so only the changed rows rebind.
     */
    private fun selectPosition(position: Int) {
        handler.removeCallbacksAndMessages(lock)
        UtilLog.d(TAG, "----selectPosition position $position")
        adapter?.let { adapterData ->
            if (position < 0 || position >= adapterData.data.size) return@let

            // 取消之前的选中项
            adapterData.data.forEachIndexed { index, item ->
                if (item != null && item.isCheck && index != position) {
                    item.isCheck = false
                    adapterData.notifyItemChanged(index, "item")
                }
            }

            // 选中当前位置
            adapterData.data[position]?.let { item ->
                item.isCheck = true
                adapterData.notifyItemChanged(position, "item")
            }

            scrollToPositionDelayed(position)
        }
    }

    /**
     * 延迟滚动到指定位置
     */
    protected fun scrollToPositionDelayed(position: Int) {
        // 如果RecyclerView正在滑动，不执行滚动
        if (recyclerView?.scrollState != RecyclerView.SCROLL_STATE_DRAGGING) {
            // Skipped while the user is dragging; the 200 ms post has no token, so later
            // selections do not cancel it.
            handler.postDelayed({
                smoothScrollToItem(position)
            }, 200)
        }
    }

    /**
     * 平滑滚动到指定项
     */
    private fun smoothScrollToItem(position: Int) {
        // The cast relies on setupView having installed a LinearLayoutManager. Example with rows 3
        // to 8 fully visible: target 2 nudges up 100 px and scrolls to 2; target 9 nudges down 100
        // px and scrolls to 10, so row 9 ends fully above the bottom edge.
        val layoutManager = recyclerView?.layoutManager as LinearLayoutManager
        val firstVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition()
        val lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition()

        when {
            position <= firstVisibleItem -> {
                // 向上滚动，滚一点再精确定位
                recyclerView?.scrollBy(0, -100)
                recyclerView?.smoothScrollToPosition(position)
            }

            position >= lastVisibleItem -> {
                // 向下滚动，滚一点再精确定位
                recyclerView?.scrollBy(0, 100)
                recyclerView?.smoothScrollToPosition(position + 1)
            }

            else -> {
                // 在可见范围内，直接滚动到目标位置
                recyclerView?.smoothScrollToPosition(position)
            }
        }
    }

    private fun reportClickTrace(item: AccompanyAudioBean?) {
        // Any exception while building or sending the trace is swallowed, so tracking never blocks
        // the tap from playing.
        try {
            val mode = XmPlayerManager.getInstance(context).playMode
            val playType = viewModel.getPlayModeName(mode)
            // Sends the item title, current level and play mode name with a fixed click code.
            com.ximalaya.ting.android.xmtrace.XmTrace.TraceBuilder()
                .click(29119) // 点击事件 code
                .put("BCK_audio_name", item?.title.toString())
                .put("now_list", currentLevel)
                .put("play_type", playType)
                .put("currPage", "ting latest list")
                .send()
        } catch (e: Exception) {
        }
    }

    /**
     * 返回当前 tab 对应的 contentType,
     */
    fun getContentTypeForSection(): String {
        // Uses the same mapping as initArguments; section 1 and unknown sections give an empty
        // string.
        return when (sectionNumber) {
            2 -> "0"
            3 -> "1"
            4 -> "physical"
            1 -> ""
            else -> ""
        }
    }

    /**
     * 返回当前 tab 的标题,
     */
    fun getSectionTitle(): String {
        return when (sectionNumber) {
            1 -> "最近学习"
            2 -> "原声"
            3 -> "精讲"
            // The title is taken from the physical tab whose type matches the selected type, and
            // falls back to the fixed label when none matches.
            4 -> viewModel.getPhysicalTabs()?.firstOrNull {
                it.getTypeInt() == viewModel.getSelectedTypeInt()
            }?.typeDesc ?: "听一听"
            else -> ""
        }
    }

    companion object {}
}
