/*
 * Shows a paginated grid of course entries for one course type, with pull-to-refresh, load-more
 * and a retry footer. newInstance stores the arguments, and onCreateView reads them back.
 * onViewCreated builds the list, wires the listeners, then shows the progress bar and starts the
 * first load. Each load goes through the view model. The refreshing flag decides whether paging
 * resets and the list is rebuilt or appended to. On success, KidChannelWidgetBuilder turns the
 * entries into delegates in the shared delegateManager, and the load-more and visible states are
 * then updated.
 */
package com.ximalaya.qiqi.android.container.navigation.study.allcourse

import adapter.DelegateManager
import adapter.VipAdapter
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.UtilResource
import com.talreto.common.android.lib.util.UtilScreen
import com.talreto.common.android.lib.util.setHeight
import com.ximalaya.qiqi.android.base.BaseFragment
import com.ximalaya.qiqi.android.container.navigation.common.KidChannelWidgetBuilder
import com.ximalaya.qiqi.android.container.navigation.study.PlaceholderAdapter
import com.ximalaya.qiqi.android.model.info.KidChannelPageInfo
import com.ximalaya.qiqi.android.track.GeneralTrack
import com.ximalaya.qiqi.android.view.CustomSmartRefreshLayout
import com.ximalaya.ting.android.xmccmanager.R
import app.ui.binding.RefreshListBinding3
import kotlin.math.max

class AllCourseFragment : BaseFragment() {
    companion object {
        /**
         * The arguments bundle always holds type and title, but key_from is written only when from
         * is non-null, so fromSource stays null otherwise.
         */
        fun newInstance(courseType: String, title: String, from: String?): AllCourseFragment {
            val bundle = Bundle()
            bundle.putString("key_course_type", courseType)
            bundle.putString("key_title", title)
            from?.let {
                bundle.putString("key_from", it)
            }
            return AllCourseFragment().apply {
                arguments = bundle
            }
        }
    }

    private var _binding: RefreshListBinding3? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * because _binding is null.
     */
    private val binding: RefreshListBinding3 get() = _binding!!
    /**
     * Shared between vipAdapter, the span lookup and the widget builder: the builder adds item
     * delegates here and the other two read positions and spans from it.
     */
    private val delegateManager by lazy { DelegateManager<RecyclerView.ViewHolder>() }
    private val vipAdapter by lazy { VipAdapter(delegateManager) }
    private val footerAdapter by lazy { PlaceholderAdapter() }
    private var commonAdapterHelper: KidChannelWidgetBuilder? = null

    private var fromSource: String? = null

    private val viewModel: AllCourseViewModel by viewModels()

    private var courseType: String = ""

    private var title: String = ""
    /**
     * True for the first load and pull-to-refresh, false for load-more; loadData and
     * showCourseItems read it to choose reset-and-replace versus append.
     */
    private var refreshing = false
    /**
     * Grid column count; footer rows always take all of these spans.
     */
    private var spanCount: Int = 1

    override fun getContentLayoutRes(): Int {
        return R.layout.bind_refresh_list3
    }

    override fun getPageName(): String {
        return "\u5168\u90e8\u8bfe\u7a0b\u9875"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = RefreshListBinding3.inflate(inflater, container, false)
        courseType = arguments?.getString("key_course_type") ?: ""
        title = arguments?.getString("key_title") ?: ""
        fromSource = arguments?.getString("key_from")
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the widget builder's work before the binding is dropped.
        commonAdapterHelper?.cancelJobs()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initStateView()
        setupView()
        setupListener()
        // Set before showErrorState, because that call triggers the first query.
        viewModel.queryType = fromSource
        showErrorState()
    }

    fun refresh() {
        // Set before loadData so paging is reset and the list replaced rather than appended.
        refreshing = true
        loadData()
        commonAdapterHelper?.cancelJobs()
    }

    fun setupListener() {
        binding.refreshLayout.setOnRefreshListener {
            refresh()
        }
        binding.refreshLayout.setOnLoadMoreListener {
            loadMoreData()
        }
        // Tapping the failure footer retries by showing the progress bar and refreshing again.
        binding.footerState.root.setOnClickListener {
            showErrorState()
        }
    }

    private fun initStateView() {
        initPage(binding.root, title)
    }

    fun setupView() {
        adjustBottomViewHeight()

        // The helper must exist before any load; while it is null, appendItems adds nothing.
        commonAdapterHelper = KidChannelWidgetBuilder(context, title, this, delegateManager)

        val refreshLayout = binding.refreshLayout
        refreshLayout.setEnableLoadMore(true)
        refreshLayout.addOnAttachStateChangeListener(RefreshHeaderAttachListener(refreshLayout))

        delegateManager.setSpanCount(spanCount)
        val layoutManager = GridLayoutManager(context, spanCount)
        layoutManager.initialPrefetchItemCount = 4
        binding.listView.layoutManager = layoutManager
        // Positions inside vipAdapter take their delegate's span; any later position belongs to
        // footerAdapter and fills the whole row.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                if (position < vipAdapter.itemCount) {
                    return delegateManager.getSpanSize(position)
                } else {
                    return spanCount
                }
            }
        }
        val adapter = ConcatAdapter(vipAdapter, footerAdapter)
        binding.listView.adapter = adapter
    }

    private fun loadData() {
        if (refreshing) {
            // Only a refresh resets paging; load-more keeps the view model's paging state.
            viewModel.resetPaging()
        }
        viewModel.queryAllCourseList(
            courseType,
            onSuccess = { info ->
                binding.refreshLayout.finishRefresh(true)
                showCourseItems(info)
                updateLoadMoreState()
                // 0: empty, 1: content, 2: failed
                if (vipAdapter.itemCount <= 0) {
                    // Example: a refresh whose content is empty clears the delegates, leaving
                    // itemCount 0, so the empty state is shown.
                    switchState(0)
                } else {
                    switchState(1)
                }
                reportPageError(true, null)
            },
            onError = {
                finishRefreshLoad(false)
                switchState(2)
                reportPageError(false, it)
            })
    }

    /**
     * Ends whichever of the refresh or load-more animations is running and sets whether further
     * load-more is allowed.
     */
    private fun finishRefreshLoad(enableLoadMore: Boolean) {
        val refreshLayout = binding.refreshLayout
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
        refreshLayout.setEnableLoadMore(enableLoadMore)
    }

    private fun adjustBottomViewHeight() {
        // The longer screen side is used, so the height does not depend on orientation; for
        // example, 1080 by 2400 gives 2400 times 0.6, which is 1440 px.
        val screenSize = max(
            UtilScreen.getScreenWidth(), UtilScreen.getScreenHeight()
        )
        val height = (screenSize * 0.6f).toInt()
        binding.dividerView.setHeight(height)
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun showCourseItems(info: KidChannelPageInfo) {
        if (refreshing) {
            // A refresh replaces everything, so the delegates are cleared and the whole adapter is
            // redrawn.
            delegateManager.clear()
            appendItems(info)
            vipAdapter.notifyDataSetChanged()
        } else {
            // 加载更多只刷新新增的数据
            val oldCount = delegateManager.count()
            appendItems(info)
            val count = delegateManager.count() - oldCount
            // From an empty list a full notify is used; otherwise only the new range is announced.
            // For example, 10 old delegates plus 5 new inserts positions 10 to 14.
            if (oldCount == 0) {
                vipAdapter.notifyDataSetChanged()
            } else {
                vipAdapter.notifyItemRangeInserted(oldCount, count)
            }
        }
    }

    private fun appendItems(info: KidChannelPageInfo) {
        // Null or empty content adds nothing, so showCourseItems sees a count difference of 0.
        if (info.content.isNullOrEmpty()){
            return
        }
        val content = info.content
        content?.forEachIndexed { _, data ->
            val itemType = data.itemType
            // The builder picks a delegate by the entry's itemType and appends it to
            // delegateManager.
            commonAdapterHelper?.addItemAdapter(itemType, info, data)
        }
    }

    /**
     * Any value other than 0, 1 or 2 leaves the views unchanged; only the empty state also sends a
     * track event.
     */
    private fun switchState(state: Int) {
        when (state) {
            0 -> {
                binding.refreshLayout.setVisibility(View.GONE)
                binding.progressBar.setVisibility(View.GONE)
                binding.emptyState.root.setVisibility(View.VISIBLE)
                binding.footerState.root.setVisibility(View.GONE)
                binding.loadingState.root.setVisibility(View.GONE)

                GeneralTrack.trackEmptyPageView("\u5168\u90e8\u8bfe\u7a0b\u9875\u9762")
            }

            1 -> {
                binding.refreshLayout.setVisibility(View.VISIBLE)
                binding.progressBar.setVisibility(View.GONE)
                binding.emptyState.root.setVisibility(View.GONE)
                binding.footerState.root.setVisibility(View.GONE)
            }

            2 -> {
                binding.refreshLayout.setVisibility(View.GONE)
                binding.progressBar.setVisibility(View.GONE)
                binding.emptyState.root.setVisibility(View.GONE)
                binding.footerState.root.setVisibility(View.VISIBLE)
                binding.loadingState.root.setVisibility(View.GONE)
            }

            else -> {}
        }
    }

    /**
     * Shows only the progress bar and then starts a full refresh; loadData's callbacks later
     * switch to a result state.
     */
    private fun showErrorState() {
        binding.refreshLayout.setVisibility(View.GONE)
        binding.progressBar.setVisibility(View.VISIBLE)
        binding.emptyState.root.setVisibility(View.GONE)
        binding.footerState.root.setVisibility(View.GONE)
        binding.loadingState.root.setVisibility(View.GONE)
        refresh()
    }

    private fun updateLoadMoreState() {
        // A null pageInfo skips the let block and falls through to the code after it, which
        // disables load-more and hides both end-of-list views.
        val pageInfo = viewModel.pageInfo
        UtilLog.d("AllCourseFragment", "handleShowLoadingMore---isLast:${pageInfo?.isLast}")
        pageInfo?.let { page ->
            if (!page.isLast) {
                finishRefreshLoad(true)
                footerAdapter.setPlaceholderVisible(false)
                binding.loadingState.root.setVisibility(View.GONE)
            } else {
                finishRefreshLoad(false)
                val itemCount = vipAdapter.itemCount
                UtilLog.d("AllCourseFragment", "handleShowLoadingMore---itemCount:$itemCount")
                // On the last page, more than one item shows the footer placeholder, exactly one
                // item shows loadingState instead, and zero items shows neither.
                if (itemCount > 1) {
                    footerAdapter.setPlaceholderVisible(true)
                    binding.loadingState.root.setVisibility(View.GONE)
                } else if (itemCount == 1) {
                    footerAdapter.setPlaceholderVisible(false)
                    binding.loadingState.root.setVisibility(View.VISIBLE)
                } else {
                    footerAdapter.setPlaceholderVisible(false)
                    binding.loadingState.root.setVisibility(View.GONE)
                }
            }
            return
        }
        finishRefreshLoad(false)
        footerAdapter.setPlaceholderVisible(false)
        binding.loadingState.root.setVisibility(View.GONE)
    }

    private fun loadMoreData() {
        // Append mode: paging is not reset, and new delegates go after the existing ones.
        refreshing = false
        loadData()
    }

    /**
     * Each time the refresh layout attaches to a window, the header's root view background is set
     * to transparent; if there is no header or no such view, nothing changes.
     */
    private class RefreshHeaderAttachListener(val rl: CustomSmartRefreshLayout) :
        View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {
            rl.refreshHeader?.view?.let { root ->
                root.findViewById<View>(R.id.root)?.setBackgroundColor(
                    UtilResource.getColor(
                        R.color.transparent)
                )
            }
        }

        override fun onViewDetachedFromWindow(v: View) {
        }
    }
}
