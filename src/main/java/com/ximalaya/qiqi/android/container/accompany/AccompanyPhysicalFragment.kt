package com.ximalaya.qiqi.android.container.accompany

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.bindBundle
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.model.StoreManager
import com.ximalaya.qiqi.android.model.info.AccompanyAudioBean
import com.ximalaya.qiqi.android.model.info.AccompanyAudioBeanList
import com.ximalaya.qiqi.android.model.info.PhysicalLevelInfo

/**
 * 陪练页面 - physical 分类 Fragment
 * 支持从 Activity 接收预加载的 level 数据
 */
class AccompanyPhysicalFragment : AbstractAccompanyListFragment() {

    private var levelAdapter: TopLevelsAdapter? = null

    // physical 类型，默认 1
    private var physicalType: Int = 1

    // 从 Activity 传入的预加载 level 数据
    private var preloadedLevels: List<PhysicalLevelInfo>? = null

    // 标记 level 是否已加载完成
    private var levelsLoaded = false

    // level 列表加载完成前已请求加载数据
    private var pendingDataLoad = false

    // 主线程 Handler,用于延迟操作
    private val mainHandler = Handler(Looper.getMainLooper())

    // 当前延迟更新任务的引用,用于取消
    private var delayedAudioUpdate: Runnable? = null

    /**
     * The keys written here are read back in onCreate under the same names; the level list is
     * copied into an ArrayList because putParcelableArrayList accepts only that type.
     */
    companion object {
        /**
         * 创建带预加载数据的陪练 Fragment
         */
        fun newInstance(
            physicalType: Int,
            preloadedLevels: List<PhysicalLevelInfo>,
        ) = AccompanyPhysicalFragment().bindBundle {
            it.putInt("section_number", 4)
            it.putInt("physical_type", physicalType)
            it.putParcelableArrayList("preloaded_levels", ArrayList(preloadedLevels))
        }
    }

    /**
     * 检查并切换到指定级别的数据（基于音频ID）
     *
     * 如果当前播放的级别与显示的级别不一致，则切换到播放的级别
     *
     * @param audioId 播放的音频ID
     */
    fun checkAndSwitchLevelByAudioId(audioId: Long) {
        // Only the playing level held by the view model decides the switch; audioId is used just
        // for the log line, and a null level means nothing is switched.
        val targetLevel = model.levelLiveData.value ?: return

        // The same test is used by the levelLiveData observer: switch only when the playing level
        // differs from the shown one and starts with "all-".
        if (targetLevel != currentLevel && targetLevel.startsWith("all-")) {
            UtilLog.d(logTag, "checkAndSwitchLevelByAudioId: switching from $currentLevel to $targetLevel, audioId=$audioId")
            scrollToLevelPosition(targetLevel)
        }
    }

    /**
     * 从预加载数据获取级别列表
     */
    fun setupLevelList() {
        // 只使用预加载数据
        val preloadedData = preloadedLevels
        // A null or empty list still counts as loaded, so a loadData call that was deferred still
        // runs, and loadAudioData then falls back to customUrlAlbumId or "all-1" if currentLevel
        // is blank.
        if (preloadedData.isNullOrEmpty()) {
            // 边界情况：预加载数据为空，报错并返回
            UtilLog.e(logTag, "getLevelList: preloadedLevels is empty!")
            levelsLoaded = true
            if (pendingDataLoad) {
                pendingDataLoad = false
                loadAudioData()
            }
            return
        }

        UtilLog.d(logTag, "getLevelList: use preloaded levels, size=${preloadedData.size}")
        // Each preloaded level becomes one chip; chip order follows the preloaded list.
        val levels = preloadedData.map { it.toLevelTitleBean() }

        // 查找目标选中项：优先使用 customUrlAlbumId，否则使用第一项
        val targetLevel = model.getCustomUrlAlbumId()
        var selectedIndex = 0
        if (!targetLevel.isNullOrBlank()) {
            // 查找匹配的 level
            selectedIndex = levels.indexOfFirst { it.level == targetLevel }
            if (selectedIndex >= 0) {
                UtilLog.d(logTag, "getLevelList: found target level=$targetLevel at index=$selectedIndex")
            } else {
                // 边界情况：找不到目标级别，使用默认选中第一项
                UtilLog.w(logTag, "getLevelList: target level=$targetLevel not found, use default")
                selectedIndex = 0
            }
        }

        // 设置选中状态
        levels.forEachIndexed { index, bean -> bean.check = index == selectedIndex }

        // 更新 currentLevel
        val selectedLevel = levels[selectedIndex].level
        // A blank level on the chosen chip leaves currentLevel as it was.
        if (!selectedLevel.isNullOrBlank()) {
            currentLevel = selectedLevel
        }

        // 直接赋值给 Adapter
        levelAdapter?.setNewInstance(levels.toMutableList())
        // The adapter gets its data before scrollToSelectedLevel runs, because that method finds
        // the position from the adapter's check flags.
        levelsLoaded = true

        scrollToSelectedLevel()

        // 如果有待加载的数据，立即加载
        if (pendingDataLoad) {
            pendingDataLoad = false
            loadAudioData()
        }
    }

    /**
     * 设置级别选择器
     */
    fun setupLevelRecycler() {
        // The chips scroll horizontally in mRvLrcContent, separate from the audio list in
        // recyclerView.
        binding.mRvLrcContent.setHasFixedSize(true)
        binding.mRvLrcContent.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        levelAdapter = TopLevelsAdapter()
        binding.mRvLrcContent.adapter = levelAdapter
        levelAdapter?.let {
            // Clicking a chip clears the old check flag, sets the new one, moves currentLevel, and
            // refetches audio for that level; clicking the selected chip again just refetches it.
            it.setOnItemClickListener { _, _, position ->
                val oldSelectedPos = it.data.indexOfFirst { item -> item.check }
                if (oldSelectedPos >= 0) {
                    it.data[oldSelectedPos].check = false
                    it.notifyItemChanged(oldSelectedPos)
                }

                val newSelectedPos = position
                it.data[newSelectedPos].check = true
                // The old row is redrawn in full, while the new row gets an "update" payload that
                // the adapter can use for a partial rebind.
                it.notifyItemChanged(newSelectedPos, "update")

                // 获取 level 并更新 currentLevel
                val selectedItem = it.data[newSelectedPos]
                val level = selectedItem.level
                if (!level.isNullOrBlank()) {
                    currentLevel = level
                }

                loadAudioData()
            }

            // 初始化级别列表
            setupLevelList()
        }
    }

    /**
     * 加载音频数据：使用 currentLevel 拉取该 level 的数据
     */
    fun loadAudioData() {
        val accompanyViewModel = model
        // 确定要拉取数据的 level：优先使用 currentLevel，如果为空则使用 customUrlAlbumId 或默认值
        val levelToFetch = when {
            // If currentLevel is blank, customUrlAlbumId is used, and "all-1" only when that is
            // null as well.
            !currentLevel.isBlank() -> currentLevel
            else -> accompanyViewModel.getCustomUrlAlbumId() ?: "all-1" // 默认值
        }

        UtilLog.d(logTag, "loadAudioData: levelToFetch=$levelToFetch")

        // onExecute shows the empty state, onSuccess marks the playing item and hands the list to
        // updateRecyclerView, and onFailed shows the error text set in showErrorState.
        accompanyViewModel.fetchPhysicalPageInfo(
            type = levelToFetch,
            onSuccess = { list ->
                // 重置选中状态
                list.forEach { it.isCheck = false }

                // 找到当前播放的音频id，设置选中状态
                val rawAudioId = StoreManager.currentPlayAccompanyAudioId().value
                // 获取 physical 类型的偏移量，用于将 rawAudioId 转换为本地 ID
                val offset = accompanyViewModel.getTrackIdOffset("physical")
                val targetLocalId = if (rawAudioId != null && offset > 0) rawAudioId - offset else null

                if (rawAudioId != null && rawAudioId != 0L) {
                    // The lookup tries the raw ID, then the raw ID minus the "physical" offset
                    // (only when that offset is positive), then the raw ID minus 100_000, 600_000
                    // and 800_000 in turn; for example, a raw 600_123 with no earlier hit matches
                    // an item with id 123. Only the first hit is checked, and a null or 0 raw ID
                    // checks nothing.
                    var matchedBean = list.find { it.id == rawAudioId }
                    if (matchedBean == null) {
                        matchedBean = list.find { it.id == targetLocalId }
                        if (matchedBean == null) {
                            for (offsetTry in listOf(100_000L, 600_000L, 800_000L)) {
                                val bean = list.find { it.id == rawAudioId - offsetTry }
                                if (bean != null) {
                                    matchedBean = bean
                                    break
                                }
                            }
                        }
                    }

                    if (matchedBean != null) {
                        matchedBean.isCheck = true
                        UtilLog.d(
                            logTag,
                            "loadAudioData: found target audio id=${matchedBean.id}, rawAudioId=$rawAudioId, title=${matchedBean.title}",
                        )
                    } else {
                        UtilLog.w(logTag, "loadAudioData: audio rawAudioId=$rawAudioId not found in list")
                    }
                }

                updateRecyclerView(list)
            },
            onFailed = {
                showErrorState()
            },
            onExecute = {
                UtilLog.d(logTag, "-----onPreFetch loadAudioData")
                showEmptyState()
            },
        )
    }

    /**
     * 滚动到指定 level 的位置并刷新列表
     *
     * @param targetLevel 目标 level
     */
    @SuppressLint("NotifyDataSetChanged")
    fun scrollToLevelPosition(targetLevel: String) {
        // A null adapter or an unknown level gives -1, so nothing changes.
        val scrollPosition = levelAdapter?.data?.indexOfFirst { it.level == targetLevel } ?: -1
        UtilLog.d(logTag, "scrollToLevelPosition: scrollPosition=$scrollPosition, targetLevel=$targetLevel")
        if (scrollPosition < 0) return

        // 更新级别选择器的选中状态
        levelAdapter?.data?.forEachIndexed { index, bean ->
            bean.check = (index == scrollPosition)
        }

        binding.mRvLrcContent.scrollToPosition(scrollPosition)
        // Every chip's flag may have changed, so the whole chip list is redrawn.
        levelAdapter?.notifyDataSetChanged()

        // 更新 currentLevel
        currentLevel = targetLevel

        // 从缓存中获取数据并刷新列表
        val cacheKey = model.buildCacheKey(targetLevel, "physical")
        // Only cached data is shown here and no fetch is started; on a cache miss the audio
        // adapter is given null.
        val audioList: AccompanyAudioBeanList? = model.getAudioCache()[cacheKey]
        val currentAudioId = StoreManager.currentPlayAccompanyAudioId().value
        // 生成所有可能的变体 ID
        val variantIds = currentAudioId?.let { id ->
            listOf(0L, 100_000L, 600_000L, 800_000L).map { offset -> id - offset }.toSet()
        } ?: emptySet()

        // 当前播放项在音频列表中的位置
        var playingIndex = 0

        // 设置选中状态
        audioList?.audios?.forEachIndexed { index, bean ->
            if (bean?.id != null && variantIds.contains(bean.id!!)) {
                bean.isCheck = true
                playingIndex = index
            } else {
                bean?.isCheck = false
            }
        }

        val audioAdapter = adapter
        audioAdapter?.setNewInstance(audioList?.audios?.toMutableList())

        // 通知当前播放项刷新（只更新UI，不触发播放）
        if (variantIds.isNotEmpty() && playingIndex >= 0) {
            // The refresh is posted so that it runs after setNewInstance has been applied to the
            // list.
            binding.recyclerView.post {
                audioAdapter?.notifyItemChanged(playingIndex, "item")
            }
        }

        scrollToPositionDelayed(playingIndex)
    }

    /**
     * 滚动到当前选中的级别位置
     */
    fun scrollToSelectedLevel() {
        // A null adapter gives 0 and scrolls to the first chip; with no chip checked, indexOfFirst
        // gives -1 and nothing scrolls.
        val selectedPos = levelAdapter?.data?.indexOfFirst { it.check } ?: 0
        if (selectedPos >= 0) {
            binding.mRvLrcContent.scrollToPosition(selectedPos)
            UtilLog.d(logTag, "scrollToSelectedLevel: index=$selectedPos")
        }
    }

    /**
     * 观察当前播放音频 ID 与播放 level 的变化
     */
    fun observeLiveData() {
        // 监听音频ID变化：更新RecyclerView选中状态
        // 使用 Fragment 的 viewLifecycleOwner 绑定生命周期
        StoreManager.currentPlayAccompanyAudioId().observe(viewLifecycleOwner) { audioId ->
            audioId ?: return@observe

            UtilLog.d(logTag, "currentPlayAccompanyAudioId changed: audioId=$audioId")

            // 1. 先进行分类判断，如果不匹配则直接切换分类
            checkAndSwitchLevelByAudioId(audioId)

            // 2. 取消之前的延迟任务
            delayedAudioUpdate?.let { mainHandler.removeCallbacks(it) }

            // 3. 创建新的延迟任务（100ms防抖）
            delayedAudioUpdate = Runnable {
                // This runnable is captured with the audioId of the change that created it.
                updateListSelectionByAudioId(audioId)
            }

            // 4. 100ms后执行
            mainHandler.postDelayed(delayedAudioUpdate!!, 100L)
        }

        // 监听级别类型变化：切换分类
        model.levelLiveData.observe(viewLifecycleOwner) { levelType ->
            levelType ?: return@observe

            UtilLog.d(logTag, "currentPlayLevelType changed: levelType=$levelType")

            // 如果级别类型不匹配，切换到对应分类的数据
            if (levelType != currentLevel && levelType.startsWith("all-")) {
                UtilLog.d(logTag, "Level mismatch, switching from $currentLevel to $levelType")
                scrollToLevelPosition(levelType)
            }
        }
    }

    /**
     * 根据音频ID更新列表选中状态，播放分类与当前分类不一致时跳过
     *
     * @param audioId 当前播放的音频ID
     */
    fun updateListSelectionByAudioId(audioId: Long) {
        // 获取当前播放的分类
        val playingLevel = model.levelLiveData.value ?: ""
        // A null playing level becomes "", so rows are updated only when the playing level equals
        // the shown level exactly.
        if (playingLevel != currentLevel) {
            UtilLog.d(logTag, "updateListSelectionByAudioId: skip, level mismatch (play=$playingLevel, current=$currentLevel)")
            return
        }

        val audioAdapter = adapter ?: return
        val list = audioAdapter.data
        if (list.isEmpty()) {
            UtilLog.d(logTag, "updateListSelectionByAudioId: list is empty")
            return
        }

        // 音频 ID 的各偏移变体
        val variantIds = listOf(0L, 100_000L, 600_000L, 800_000L).map { audioId - it }.toSet()

        // This stays -1 unless a row matches; if several match, the last one is scrolled to.
        var currentPlayingPosition = -1
        list.forEachIndexed { index, bean ->
            val shouldBeCheck = bean?.id != null && variantIds.contains(bean.id!!)

            // 先记录位置
            if (shouldBeCheck) {
                currentPlayingPosition = index
            }

            // 更新选中状态
            if (bean?.isCheck != shouldBeCheck) {
                bean?.isCheck = shouldBeCheck
                audioAdapter.notifyItemChanged(index, "item")
            }
        }

        if (currentPlayingPosition >= 0) {
            UtilLog.d(logTag, "updateListSelectionByAudioId: found at index=$currentPlayingPosition, audioId=$audioId")
            // 滚动到播放项
            scrollToPositionDelayed(currentPlayingPosition)
        } else {
            UtilLog.w(logTag, "updateListSelectionByAudioId: audio not found, audioId=$audioId, currentLevel=$currentLevel")
        }
    }

    /**
     * Before setupLevelList has run, the request is only recorded in pendingDataLoad, because
     * loadAudioData needs currentLevel from the chosen chip.
     */
    override fun loadData() {
        // 如果 level 已加载完成，立即加载数据；否则等待
        if (levelsLoaded) {
            loadAudioData()
        } else {
            pendingDataLoad = true
            UtilLog.d(logTag, "setupData: waiting for level list to load")
        }
    }

    /**
     * 显示错误状态 - 使用本页专用文案
     */
    override fun showErrorState() {
        super.showErrorState()
        // The text is set after super so it replaces the base text; a missing layout or view is
        // skipped through the safe calls.
        getEmptyLayout()?.findViewById<TextView>(R.id.android_base_lib_tv_network_tip)?.text = "该系列下无听一听音频"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        logTag = "AccompanyPhysicalFragment"
        // Bundle.getInt returns 0 for a missing key, so 1 is used only when arguments itself is
        // null.
        physicalType = arguments?.getInt("physical_type") ?: 1
        // 获取预加载的 level 数据
        preloadedLevels = arguments?.let {
            // A missing key gives null, which setupLevelList treats the same as an empty list.
            it.getParcelableArrayList<PhysicalLevelInfo>("preloaded_levels")
        }
        UtilLog.d(logTag, "onCreate: physicalType=$physicalType, preloadedLevels=${preloadedLevels?.size}")
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // 清理延迟任务
        delayedAudioUpdate?.let { mainHandler.removeCallbacks(it) }
        delayedAudioUpdate = null

        // 清理 Handler 的所有回调
        mainHandler.removeCallbacksAndMessages(null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 启用级别选择器
        binding.mRvLrcContent.visibility = View.VISIBLE

        // 设置级别选择器
        setupLevelRecycler()

        // 观察 LiveData
        observeLiveData()
    }

    /**
     * 重写 updateRecyclerView 添加日志和延迟滚动
     */
    override fun updateRecyclerView(list: List<AccompanyAudioBean>) {
        val audioAdapter = adapter
        audioAdapter?.setNewInstance(list.toMutableList())
        UtilLog.d(logTag, "-----updateRecyclerview sectionNum $sectionNumber listSize ${list.size}")
        // 根据 isCheck 字段更新选中状态并滚动
        if (list.isEmpty()) {
            // 没有数据时显示空视图
            showErrorState()
        } else {
            // The first row flagged by loadAudioData's matching is refreshed after a post, so it
            // runs after the new data is applied, and is then scrolled to; with no flagged row,
            // nothing scrolls.
            val checkedIndex = list.indexOfFirst { it?.isCheck == true }
            if (checkedIndex >= 0) {
                // 延迟通知当前项刷新
                val targetItemIndex = checkedIndex
                binding.recyclerView.post {
                    audioAdapter?.notifyItemChanged(targetItemIndex, "item")
                }

                // 延迟滚动到播放项
                scrollToPositionDelayed(checkedIndex)
            }
        }
    }
}
