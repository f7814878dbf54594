/*
 * Shows a paged, pull-to-refresh single-column list of study items for one subject, loaded through
 * a view model shared across the activity. Resume flags, visibility changes, the view model's
 * loading data and a store event all lead to refresh, which resets paging; load-more continues
 * from the current page. Both paths go through loadData. KidChannelWidgetBuilder turns each
 * response into delegates in the DelegateManager behind VipAdapter, which is chained with a footer
 * PlaceholderAdapter. After each response one of four view states is chosen, and the end-of-list
 * footer or toolbar is set from the view model's page info.
 */
package com.ximalaya.qiqi.android.container.navigation.study

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import adapter.DelegateManager
import adapter.VipAdapter
import com.talreto.common.android.lib.R
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.UtilResource
import com.talreto.common.android.lib.util.setHeight
import com.ximalaya.qiqi.android.base.BaseFragment
import com.ximalaya.qiqi.android.container.navigation.common.KidChannelWidgetBuilder
import com.ximalaya.qiqi.android.model.Store
import com.ximalaya.qiqi.android.model.StoreManager
import com.ximalaya.qiqi.android.model.info.KidChannelPageInfo
import com.ximalaya.qiqi.android.tool.TabletLandscapeHelper
import com.ximalaya.qiqi.android.track.GeneralTrack
import app.ui.binding.RefreshListBinding
import java.math.BigDecimal

class StudyListFragment : BaseFragment(), VisibilityCallback {

    companion object {
        /**
         * Shared by every instance. The first instance to reach onResume while it is true
         * refreshes and clears it, so other instances do not see it.
         */
        var outNeedRefreshOnResume = false
        private const val KEY_SUBJECT_TYPE = "key_subject_type"
        private const val KEY_TAB_NAME = "key_tab_name"
        fun newInstance(subjectType: String, tabName: String): StudyListFragment {
            val args = Bundle().apply {
                putString(KEY_SUBJECT_TYPE, subjectType)
                putString(KEY_TAB_NAME, tabName)
            }
            return StudyListFragment().apply { arguments = args }
        }
    }

    /**
     * Non-null only between onCreateView and onDestroyView. requireBinding throws
     * IllegalStateException outside that window, so async callbacks test binding first.
     */
    private var binding: RefreshListBinding? = null
    /**
     * Scoped to the activity, so all StudyListFragment instances there share one paging state,
     * pageInfo and lastRequestId.
     */
    private val viewModel by activityViewModels<StudyViewModel>()
    /**
     * True for a full refresh and false for load-more. showPageInfo reads it when the response
     * arrives to choose between replacing and appending items.
     */
    private var isRefreshing = false

    /**
     * Running sum of vertical scroll deltas. Nothing in this class resets it when the list is
     * refreshed.
     */
    private var scrollY = 0
    private var itemListener: KidChannelWidgetBuilder? = null
    private var isNeedRefreshOnResume = false

    /**
     * Set only when an automatic refresh actually ran and never cleared here, so later reloads
     * depend on the resume flags or explicit triggers.
     */
    private var hasAutoRefreshed = false

    private var subjectType = "all"
    private var tabName = ""

    /**
     * Stays 1, so every row and the footer take the full width.
     */
    private var spanCount = 1
    private val delegateManager by lazy { DelegateManager<RecyclerView.ViewHolder>() }
    private val vipAdapter by lazy { VipAdapter(delegateManager) }
    private val footerAdapter by lazy { PlaceholderAdapter() }
    private fun requireBinding() = checkNotNull(binding)

    // 页面布局资源
    override fun getContentLayoutRes() = R.layout.bind_refresh_list

    /**
     * Missing arguments fall back to "all" and an empty tab name.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = RefreshListBinding.inflate(inflater, container, false)
        subjectType = arguments?.getString(KEY_SUBJECT_TYPE) ?: "all"
        tabName = arguments?.getString(KEY_TAB_NAME) ?: ""
        return requireBinding().root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupView()
        setupListener()
        refreshIfNotLoaded()
    }

    override fun getPageName(): String = "学习计划页"

    override fun sendPageStart(uri: String?) {
        // Page tracking is sent only after the view model has recorded a request id.
        if (viewModel.lastRequestId > 0) {
            super.sendPageStart(uri)
        }
    }

    override fun sendPageEnd() {
        if (viewModel.lastRequestId > 0) {
            super.sendPageEnd()
            // Zeroing the id means a second end without a new request sends nothing.
            viewModel.lastRequestId = 0
        }
    }

    override fun onResume() {
        super.onResume()
        UtilLog.d("StudyListFragment", "onResume---isNeedRefreshOnResume:$isNeedRefreshOnResume,outNeedRefreshOnResume:$outNeedRefreshOnResume")
        // Either flag forces a full refresh, and both are cleared first. Otherwise only the
        // one-time automatic refresh may run.
        if (isNeedRefreshOnResume || outNeedRefreshOnResume) {
            isNeedRefreshOnResume = false
            outNeedRefreshOnResume = false
            refresh()
        } else {
            refreshIfNotLoaded()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Builder jobs are cancelled before the binding is dropped.
        itemListener?.cancelJobs()
        binding = null
    }

    override fun onVisibilityChanged(visible: Boolean) {
        // A later onResume refreshes only if the last reported visibility was true.
        isNeedRefreshOnResume = visible
    }

    /**
     * 首次进入才自动请求接口的刷新，后续不再自动刷新
     */
    private fun refreshIfNotLoaded() {
        //避免反复触发onResume方法
        if (hasAutoRefreshed) return
        //页面可见时只允许首次自动刷新
        if (((view != null && isVisible) || isResumed)) {
            // If neither condition holds, hasAutoRefreshed stays false, so the next onResume tries
            // again.
            refresh()
            hasAutoRefreshed = true
        }
    }

    private fun refresh() {
        // The flag must be set before loadData so paging is reset. Pending builder jobs are then
        // cancelled.
        isRefreshing = true
        loadData()
        itemListener?.cancelJobs()
    }

    private fun loadNextPage() {
        isRefreshing = false
        loadData()
    }

    private fun loadData() {
        // Only a refresh resets paging; load-more keeps the view model's current page.
        if (isRefreshing) viewModel.resetPaging()
        // Either callback may run after onDestroyView, hence the binding check before any view
        // work.
        viewModel.queryStudyList(subjectType, onSuccess = { studyListInfo ->
            binding ?: return@queryStudyList
            requireBinding().refreshLayout.finishRefresh(true)
            showPageInfo(studyListInfo)
            handleShowLoadingMore()
            if (vipAdapter.itemCount <= 0) {
                showState(0)
            } else {
                showState(1)
            }
            reportPageError(true, null)
        }) {
            binding ?: return@queryStudyList
            // On failure both indicators stop and load-more is disabled. The error footer (state
            // 2) is shown, and tapping it refreshes.
            finishLoading(enableLoadMore = false)
            showState(2)
            reportPageError(false, it)
        }
    }

    private fun setupView() {
        setupStatusBar()
        setupPlaceholder()
        applyTopLayout()
        // Any subject other than "all" starts in state 3 until the first response picks a state.
        if (subjectType != "all") {
            showState(3)
        }
        // The builder receives delegateManager, and appendItems adds rows to it through the
        // builder.
        itemListener = KidChannelWidgetBuilder(context, tabName, this, delegateManager)
        requireBinding().refreshLayout.apply {
            setEnableLoadMore(true)
            addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    //刷新头挂载后将其背景设为透明
                    val background = refreshHeader?.getView()?.findViewById<View>(com.ximalaya.ting.android.xmccmanager.R.id.fl_background)
                    background?.setBackgroundColor(UtilResource.getColor(com.ximalaya.ting.android.xmccmanager.R.color.transparent))
                }

                override fun onViewDetachedFromWindow(v: View) {}
            })
        }
        delegateManager.setSpanCount(spanCount)
        requireBinding().recyclerView.layoutManager = GridLayoutManager(context, spanCount).apply {

            setInitialPrefetchItemCount(4)
            // 根据item的类型来给不同的span大小
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // Positions past vipAdapter's items belong to footerAdapter and span the full
                    // row. For example, with 5 items and spanCount 1, position 5 is the footer
                    // with span 1.
                    return if (position >= vipAdapter.itemCount) spanCount
                    else delegateManager.spanSizeOf(position)
                }
            }
        }
        // vipAdapter comes first so its positions start at 0. This matches both the span lookup
        // and the positions passed to notifyItemRangeInserted.
        val adapter = ConcatAdapter(vipAdapter, footerAdapter)
        requireBinding().recyclerView.adapter = adapter
    }

    @Suppress("SameParameterValue")
    private fun showState(viewState: Int) {
        requireBinding().iconView.visibility = View.VISIBLE
        when (viewState) {
            0 -> {
                requireBinding().refreshLayout.visibility = View.GONE
                requireBinding().headerBinding.root.visibility = View.VISIBLE
                requireBinding().headerBinding.includedIcon.root.visibility = View.VISIBLE
                requireBinding().footerBinding.root.visibility = View.GONE
                requireBinding().toolbarBinding.root.visibility = View.GONE
                GeneralTrack.trackEmptyPageView("学习页面")
            }

            1 -> {
                requireBinding().refreshLayout.visibility = View.VISIBLE
                requireBinding().headerBinding.root.visibility = View.GONE
                requireBinding().footerBinding.root.visibility = View.GONE
            }

            2 -> {
                requireBinding().refreshLayout.visibility = View.GONE
                requireBinding().headerBinding.root.visibility = View.GONE
                requireBinding().footerBinding.root.visibility = View.VISIBLE
                requireBinding().toolbarBinding.root.visibility = View.GONE
            }

            3 -> {
                requireBinding().refreshLayout.visibility = View.GONE
                requireBinding().headerBinding.root.visibility = View.VISIBLE
                requireBinding().headerBinding.includedIcon.root.visibility = View.GONE
                requireBinding().footerBinding.root.visibility = View.GONE
                requireBinding().toolbarBinding.root.visibility = View.GONE
            }
        }
    }

    private fun setupStatusBar() {
        val deviceBuildInfo = Store.Config.deviceBuildInfo
        UtilLog.d("StudyListFragment", "StatusBar: ${deviceBuildInfo?.statusBarHeight}")
        // The placeholder takes the reported status bar height and is hidden when the height is
        // unknown or zero.
        if (deviceBuildInfo != null && deviceBuildInfo.statusBarHeight > 0) {
            requireBinding().placeholderView.setHeight(deviceBuildInfo.statusBarHeight)
        } else {
            requireBinding().placeholderView.visibility = View.GONE
        }
    }

    private fun setupListener() {
        requireBinding().recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                binding ?: return
                // dy is signed, so scrolling back up lowers the sum.
                scrollY += dy
                updateHeaderAlpha()
            }
        })

        requireBinding().refreshLayout.apply {
            setOnRefreshListener { refresh() }
            setOnLoadMoreListener { loadNextPage() }
        }

        requireBinding().footerBinding.root.setOnClickListener { refresh() }

        // This observer and the store event below refresh only on a true value while this fragment
        // is visible; null is ignored.
        viewModel.loading.observe(viewLifecycleOwner) {
            UtilLog.d("StudyListFragment", "---isVisible:${isVisible}---tabName:${tabName}")
            it ?: return@observe
            if (it && isVisible) refresh()
        }

        //通过event里面查询研学列表页面
        StoreManager.refreshStudyListEvent().observe(viewLifecycleOwner) {
            it ?: return@observe
            UtilLog.d("StudyListFragment", "refreshStudyListEvent---$it $isVisible ")
            if (it && isVisible) refresh()
        }

    }

    private fun updateHeaderAlpha() {
        val maxDistance = UtilResource.getDimensionPixelSize(R.dimen.size_80)
        // Alpha is |scrollY| divided by the size_80 pixel size, rounded half-up to two decimals.
        // For example, a scroll of 60 px against 240 px gives 0.25.
        val alpha = kotlin.math.abs(scrollY).toBigDecimal()
            .divide(maxDistance.toBigDecimal(), 2, BigDecimal.ROUND_HALF_UP).toFloat()
        requireBinding().placeholderView.alpha = alpha
        requireBinding().spacerView.alpha = alpha
    }

    private fun finishLoading(enableLoadMore: Boolean) {
        // Both indicators are stopped whichever one was running.
        requireBinding().refreshLayout.apply {
            finishRefresh()
            finishLoadMore()
            setEnableLoadMore(enableLoadMore)
        }
    }

    private fun setupPlaceholder() {
    }

    //平板横屏header的适配
    private fun applyTopLayout() {
        // In landscape the spacer gets a fixed height and the placeholder collapses to zero. The
        // refresh layout is re-anchored to the parent top with a matching margin.
        if (TabletLandscapeHelper.isLandscape()) {
            requireBinding().spacerView.visibility = View.VISIBLE
            requireBinding().spacerView.setHeight(UtilResource.getDimensionPixelSize(R.dimen.size_86))

            requireBinding().placeholderView.visibility = View.VISIBLE
            requireBinding().placeholderView.setHeight(0)

            val refreshParams = requireBinding().refreshLayout.layoutParams as ConstraintLayout.LayoutParams
            // -1 is ConstraintLayout's unset value, which drops the previous top-to-bottom
            // constraint.
            refreshParams.topToBottom = -1
            refreshParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            refreshParams.topMargin = UtilResource.getDimensionPixelSize(R.dimen.size_86)
            requireBinding().refreshLayout.layoutParams = refreshParams
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun showPageInfo(info: KidChannelPageInfo) {
        // A refresh replaces all delegates. Load-more appends and reports only the new range; for
        // example, 10 existing rows plus 6 new calls notifyItemRangeInserted(10, 6).
        if (isRefreshing) {
            delegateManager.clear()
            appendItems(info)
            vipAdapter.notifyDataSetChanged()
        } else {
            val allItemCount = delegateManager.itemCount()
            appendItems(info)
            val newItemCount = delegateManager.itemCount() - allItemCount
            // Load-more onto an empty list still uses a full notify.
            if (allItemCount == 0) {
                vipAdapter.notifyDataSetChanged()
            } else {
                vipAdapter.notifyItemRangeInserted(allItemCount, newItemCount)
            }
        }
    }

    private fun appendItems(info: KidChannelPageInfo) {
        // Null or empty content adds nothing. On a refresh the list was already cleared, which
        // leads to the empty state.
        info.content?.takeIf { it.isNotEmpty() } ?: return

        // Each item is routed by its itemType, and the whole page info goes with it.
        info.content?.forEach { item ->

            itemListener?.addItemAdapter(item.itemType, info, item)
        }
    }

    private fun handleShowLoadingMore() {
        val pageInfo = viewModel.pageInfo
        UtilLog.d("StudyListFragment", "handleShowLoadingMore---isLast:${pageInfo?.isLast}")

        // Without page info, load-more is disabled and neither the footer nor the toolbar shows.
        if (pageInfo == null) {
            finishLoading(enableLoadMore = false)
            footerAdapter.setPlaceholderVisible(false)
            requireBinding().toolbarBinding.root.visibility = View.GONE
            return
        }
        if (!pageInfo.isLast) {
            finishLoading(enableLoadMore = true)
            footerAdapter.setPlaceholderVisible(false)
            requireBinding().toolbarBinding.root.visibility = View.GONE
        } else {
            finishLoading(enableLoadMore = false)

            //加载完所有内容
            val itemCount = vipAdapter.itemCount
            UtilLog.d("StudyListFragment", "handleShowLoadingMore---itemCount:$itemCount")

            // On the last page, more than one item shows the footer placeholder, and exactly one
            // shows the toolbar. With zero items both are hidden, and showState(0) hides the
            // toolbar as well.
            if (itemCount > 1) {
                footerAdapter.setPlaceholderVisible(true)
                requireBinding().toolbarBinding.root.visibility = View.GONE
            } else if (itemCount == 1) {
                footerAdapter.setPlaceholderVisible(false)
                requireBinding().toolbarBinding.root.visibility = View.VISIBLE
            } else {
                footerAdapter.setPlaceholderVisible(false)
                requireBinding().toolbarBinding.root.visibility = View.GONE
            }
        }
    }
}
