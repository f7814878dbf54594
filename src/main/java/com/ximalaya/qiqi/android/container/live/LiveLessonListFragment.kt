/*
 * Shows a pull-to-refresh list of live lessons for the camp, package and semester ids passed in
 * the fragment arguments. onCreate copies those ids into the view model, and onViewCreated sets up
 * the list and starts the first load. showLessonInfo turns each result into typed rows for the
 * adapter and, on the first load only, scrolls to a live entrance. The binding exists only between
 * onCreateView and onDestroyView, so every binding!! call must run while the view exists.
 */
package com.ximalaya.qiqi.android.container.live

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.RefreshListBinding2
import com.talreto.common.android.lib.util.UtilResource
import com.talreto.common.android.lib.util.UtilScreen
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.base.BaseFragment
import com.ximalaya.qiqi.android.model.info.LiveLessonEntranceBean
import com.ximalaya.qiqi.android.model.info.LiveLessonListInfo
import refresh.BoundaryDecider

class LiveLessonListFragment : BaseFragment() {
    /**
     * Holds the query ids, the one-shot loadable flag and the latest lessonListInfo that the title
     * logic reads.
     */
    private val viewModel: LiveLessonListViewModel by viewModels()
    private val adapter: LiveLessonListAdapter by lazy {
        LiveLessonListAdapter()
    }
    private var binding: RefreshListBinding2? = null
    private var layoutManager: LinearLayoutManager? = null

    override fun getContentLayoutRes() = R.layout.refresh_list

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The argument keys differ from the view model field names; a missing argument leaves that
        // id null.
        viewModel.productId = arguments?.getString("campId")
        viewModel.classId = arguments?.getString("packageId")
        viewModel.gradeId = arguments?.getString("semesterId")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = RefreshListBinding2.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding here is what the null check in the delayed refresh callback depends
        // on.
        binding = null
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupView()
        // Runs on every view creation, so returning from the back stack reloads the list.
        doLoadData()
    }

    private fun setupView() {
        setupHeadBarWhite(binding!!.root)
        layoutManager = LinearLayoutManager(context)
        binding!!.recyclerView.layoutManager = layoutManager
        binding!!.recyclerView.adapter = adapter
        setupRefreshLayout()
        // Whatever reportPlayback does, the callback passed to it reloads the whole list.
        adapter.onClickLessonPlayback = {
            viewModel.reportPlayback(it) {
                doLoadData()
            }
        }

        // Both callbacks recompute the title from the current offset, so it follows drags as well
        // as flings.
        binding!!.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                updateTitleOnScroll()
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                updateTitleOnScroll()
            }
        })
    }

    // Expands the first entrance whose live status is 1 or 2 and scrolls it near the middle of the screen
    private fun scrollToLiveEntrance(items: List<LiveLessonItem>?) {
        // position counts adapter rows, which works because callers pass the same list given to
        // setList.
        if (items.isNullOrEmpty()) return
        var position = 0
        for (item in items) {
            val data = item.data
            if (data is LiveLessonEntranceBean) {
                if (data.liveStatus == 2 || data.liveStatus == 1) {
                    data.expand = true
                    // Rebinds only this row so it redraws expanded.
                    adapter.notifyItemChanged(position)

                    val distance = UtilResource.getDimensionPixelSize(com.talreto.common.android.lib.R.dimen.size_182)
                    // With a 2000 px screen and a 500 px dimension, the row's top lands 500 px
                    // below the list top.
                    val toScroll = UtilScreen.screenHeight / 2 - distance
                    layoutManager?.scrollToPositionWithOffset(position, toScroll)
                    return
                }
            }
            position++
        }
    }

    private fun doLoadData() {
        // The failure callback is empty, so a failed load leaves the current rows unchanged.
        viewModel.queryLiveLessonList({
            showLessonInfo(it)
        }, {

        })
    }

    private fun showLessonInfo(it: LiveLessonListInfo) {
        val list = mutableListOf<LiveLessonItem>()
        // item types: 0 title, 7 parental task, 1 entrance without steps, 2 entrance with steps
        list.add(LiveLessonItem(it, 0))

        // The parental task row appears only when the flag equals 1.
        if (it.parentalTaskVO != null && it.parentalTaskVO.hasParentalTask == 1) {
            list.add(LiveLessonItem(it.parentalTaskVO, 7))
        }

        it.liveInfoVOList?.let { children ->
            for (i in children.indices) {
                val bean = children[i]
                // Marks only the first child, so the adapter can treat that row differently.
                bean.firstIndex = i == 0
                if (bean.previewBeforeClassStepVOList.isNullOrEmpty() && bean.practiceAfterClassStepVOList.isNullOrEmpty()) {
                    list.add(LiveLessonItem(bean, 1))
                } else {
                    list.add(LiveLessonItem(bean, 2))
                }
            }
        }

        adapter.setList(list)

        // Only the first load that finds loadable set auto-scrolls. Clearing it stops refreshes
        // and playback reloads from moving the list.
        if (viewModel.loadable) {
            scrollToLiveEntrance(list)
            viewModel.loadable = false
        }
        // The next scroll event may clear this title again if the offset is under 100 px.
        setTitle(it.packageName ?: "")
    }

    private fun setupRefreshLayout() {
        binding!!.refreshLayout.setEnableLoadMore(false)
        binding!!.refreshLayout.setEnableRefresh(true)
        binding!!.refreshLayout.setEnableHeaderTranslationContent(true)
        binding!!.refreshLayout.setOnRefreshListener {
            doLoadData()
            // Ends the refresh animation after 500 ms even if the load is still running. The null
            // check covers a view destroyed in the meantime.
            binding!!.refreshLayout.postDelayed({
                if (binding != null) {
                    binding!!.refreshLayout.finishRefresh(true)
                }
            }, 500)
        }
        binding!!.refreshLayout.setScrollBoundaryDecider(RefreshOnlyBoundaryDecider())
    }

    private fun updateTitleOnScroll() {
        // Offset is in pixels: 99 clears the title, 100 or more shows the package name.
        val scrollY = binding!!.recyclerView.computeVerticalScrollOffset()
        if (scrollY >= 100) {
            // Reads the view model's stored info rather than the object last passed to
            // showLessonInfo.
            val info = viewModel.lessonListInfo
            setTitle(info?.packageName ?: "")
        } else {
            setTitle("")
        }
    }

    /**
     * Always rejects load-more and always allows refresh, matching the flags set in
     * setupRefreshLayout.
     */
    class RefreshOnlyBoundaryDecider : BoundaryDecider {
        override fun canLoadMore(content: View?): Boolean {
            return false
        }

        override fun canRefresh(content: View?): Boolean {
            return true
        }
    }
}
