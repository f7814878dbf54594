/*
 * Adds a horizontal strip of level tabs above the inherited audio list and keeps the checked tab,
 * currentLevel and the shown list in step. onViewCreated shows the strip and calls
 * setupRecyclerView, which installs the adapter and click handler before calling loadLevelList.
 * The fetch callback in loadLevelList marks the tab that matches currentLevel and calls
 * scrollToCurrentLevel. Tapping a tab moves the check mark, updates currentLevel when the tab
 * carries a level, and reloads through the base loadData.
 */
package com.ximalaya.qiqi.android.container.accompany

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.bindBundle
import com.ximalaya.qiqi.android.model.info.AccompanyAudioBean
import com.ximalaya.qiqi.android.model.info.LevelTitleBean

class AccompanyAllLevelFragment : AbstractAccompanyListFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        logTag = "AccompanyAllLevelFragment"
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.mRvLrcContent.visibility = View.VISIBLE
        setupRecyclerView()
    }

    /**
     * 加载水平条目
     */
    private fun loadLevelList() {
        UtilLog.d(logTag, "currentLevel = $currentLevel")
        // Every tab's check flag is rewritten, so only tabs whose level equals currentLevel stay
        // marked. If no tab matches, none is checked and scrollToCurrentLevel returns early.
        val onSuccessCallback: (ArrayList<LevelTitleBean>) -> Unit = {
            for (item in it) {
                item.check = item.level == currentLevel
            }
            adapter2?.setNewInstance(it)
            scrollToCurrentLevel()
        }
        // Phonics playback draws its levels from a separate source; otherwise the ordinary lesson
        // levels are fetched. Both paths feed the same callback.
        if (model.isPhonicsPlay()) {
            model.fetchPhonicsLessonLevels(onSuccessCallback)
        } else {
            model.fetchLessonLevels(onSuccessCallback)
        }
    }

    /**
     * The level strip adapter stays null until setupRecyclerView runs, which is why every use goes
     * through a safe call.
     */
    private var adapter2: TopLevelsAdapter? = null

    private fun setupRecyclerView() {
        binding.mRvLrcContent.setHasFixedSize(true)
        binding.mRvLrcContent.layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        adapter2 = TopLevelsAdapter()
        binding.mRvLrcContent.adapter = adapter2
        // The old check is cleared before the new one is set, so a single tap leaves one tab
        // marked, and only the two changed rows are refreshed.
        adapter2?.let { levelAdapter ->
            levelAdapter.setOnItemClickListener { _, _, position ->
                // 取消之前选中的等级
                val checkedIndex = levelAdapter.data.indexOfFirst { it.check }
                if (checkedIndex >= 0) {
                    levelAdapter.data[checkedIndex].check = false
                    levelAdapter.notifyItemChanged(checkedIndex)
                }
                val bean = levelAdapter.data[position]
                bean.check = true
                // The new tab is refreshed with an "update" payload, while the old tab gets a
                // plain item refresh.
                levelAdapter.notifyItemChanged(position, "update")
                val level = bean.level
                // A null or blank level keeps the previous currentLevel, yet loadData still runs
                // below, so tapping such a tab reloads the old level.
                if (!level.isNullOrBlank()) {
                    currentLevel = level
                }
                loadData()
            }
        }
        // The fetch starts only after the adapter and listener are in place, so its callback has
        // adapter2 to fill.
        loadLevelList()
    }

    /**
     * 滑动到当前等级
     */
    private fun scrollToCurrentLevel() {
        // These read the model's current type and level, defaulting to empty strings when unset;
        // they decide below whether the cached list belongs on this tab.
        val contentType = model.contentTypeLiveData.value ?: ""
        val listLevel = model.levelLiveData.value ?: ""
        var scrollPosition: Int = -1
        // The scrollPosition < 0 guard keeps the first match, because return@forEachIndexed only
        // skips to the next item. For example, levels [A, B, B] with currentLevel B give 1.
        adapter2?.data?.forEachIndexed { i, levelTitleBean ->
            if (scrollPosition < 0 && levelTitleBean.level == currentLevel) {
                scrollPosition = i
                return@forEachIndexed
            }
        }
        UtilLog.d(logTag, "scrollPosition = $scrollPosition")
        // When no tab matches currentLevel, nothing is scrolled, re-marked or loaded.
        if (scrollPosition < 0) {
            return
        }
        // Every tab's check flag is recomputed by equality with the item at scrollPosition.
        adapter2?.data?.get(scrollPosition).let { selectorItem ->
            adapter2?.data?.forEach {
                it.check = (it == selectorItem)
            }
        }
        binding.mRvLrcContent.scrollToPosition(scrollPosition)
        // A full refresh is used because check flags on any row may have changed.
        adapter2?.notifyDataSetChanged()

        // 加载数据
        if (contentType == "0" && listLevel == currentLevel) { // 查看当前是否在选中数据的类型列表页
            val key = model.buildCacheKey(listLevel, contentType)
            // A missing cache entry yields null, so the audio adapter is given null.
            val audioListSource = model.getAudioCache()[key]
            adapter?.setNewInstance(audioListSource?.audios?.toMutableList())
            // The target is the last audio marked checked, or 0 when none is; checks at indexes 2
            // and 5 give 5.
            var targetSubPosition = 0
            audioListSource?.audios?.forEachIndexed { subPosition: Int, audio: AccompanyAudioBean? ->
                if (audio?.isCheck == true) {
                    targetSubPosition = subPosition
                }
            }
            scrollToPositionDelayed(targetSubPosition)
        }
    }

    companion object {
        fun newInstance(): AccompanyAllLevelFragment {
            // The arguments bundle carries section_number 2.
            return AccompanyAllLevelFragment().bindBundle {
                it.putInt("section_number", 2)
            }
        }
    }
}
