/*
 * Shows a pull-to-refresh dashboard list and takes its data and load state from a view model
 * shared with the host activity. onCreateView inflates the binding, then configures the views,
 * wires listeners and starts loading, in that order. Each load goes through getNewHomePageContent
 * with three callbacks that toggle the shimmer placeholder, the empty view and the refresh
 * spinner, while the homeItems LiveData replaces the adapter's list. A scroll listener sums
 * vertical movement to restyle the title bar, and every layout pass recomputes the disclaimer
 * footer's padding.
 */
package com.ximalaya.qiqi.android.container.navigation.dashboard

import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ShimmerListBinding
import com.talreto.common.android.lib.FineLib
import com.talreto.common.android.lib.R
import com.talreto.common.android.lib.tools.trigger.TriggerManager
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.UtilResource
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.ximalaya.qiqi.android.base.BaseFragment
import com.ximalaya.qiqi.android.network.CommonServices
import com.ximalaya.qiqi.android.tool.DisclaimerFooter
import com.ximalaya.qiqi.android.track.GeneralTrack
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager
import io.supercharge.shimmerlayout.ShimmerLayout

class DashboardTingFragment : BaseFragment() {

    companion object {
        /**
         * The flag is stored under "is_second_ui" and read back in setupView to choose which of
         * the two title bars is visible.
         */
        fun newInstance(isSecondUi: Boolean): DashboardTingFragment {
            return DashboardTingFragment().apply {
                arguments = Bundle().apply {
                    putBoolean("is_second_ui", isSecondUi)
                }
            }
        }
    }

    /**
     * Scoped to the activity, so the same instance is also handed to the adapter and outlives this
     * fragment's view.
     */
    private val viewModel by activityViewModels<DashboardTingViewModel>()

    /**
     * Non-null only from onCreateView until onDestroyView; requireBinding throws outside that
     * window, so callbacks that may run late check it first.
     */
    private var binding: ShimmerListBinding? = null
    private var recyclerView: RecyclerView? = null
    private var refreshLayout: SmartRefreshLayout? = null
    private var shimmerLayout: ShimmerLayout? = null
    private var topBarView: View? = null
    private var titleView: TextView? = null
    private var emptyView: View? = null
    private var retryView: View? = null
    /**
     * Mirrors the last onHiddenChanged value so that onResume skips the page-view report while the
     * fragment is hidden.
     */
    private var hidden: Boolean = false
    private var adapter: DashBoardTingAdapter? = null
    /**
     * Running sum of every dy since the listener was attached. It is never reset, so it tracks the
     * distance from the top only while all scrolling is reported.
     */
    private var scrollOffset = 0
    private val layoutManager = LinearLayoutManager(context)

    override fun getPageName(): String = "拓展页"

    override fun getContentLayoutRes(): Int = R.layout.bind_shimmer_list

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The binding must exist before setupView and setupListener, which call requireBinding.
        // setupView also has to run before setupListener, because the refresh layout and retry
        // button are only assigned there and the ?.let calls would otherwise wire nothing.
        binding = ShimmerListBinding.inflate(inflater, container, false)
        setupHeadBarWhite(requireBinding().root, getString(R.string.home_dashboard))
        setupView()
        setupListener()
        loadData()
        return requireBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references held through the binding.
        binding = null
        TriggerManager.clear()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        this.hidden = hidden
        // Both this and onResume report the page view, so it is sent when the fragment is shown by
        // a hide/show switch and when it resumes while visible.
        if (!this.hidden) {
            // 手动触发统计页面展现
            GeneralTrack.trackExpansionPageView()
        }
    }

    override fun onResume() {
        super.onResume()
        UtilLog.d("DashboardTingFragment", "----onResume font ${FineLib.customFontTf}")
        if (!this.hidden) {
            // 手动触发统计页面展现
            GeneralTrack.trackExpansionPageView()
        }
    }

    private fun setupView() {
        if (binding == null) return
        // 下拉框样式
        refreshLayout = requireBinding().refreshLayout
        refreshLayout?.let { layout ->
            layout.setEnableLoadMore(false)
            layout.setEnableAutoLoadMore(false)
            layout.setEnableRefresh(true)
            // Tint the refresh header once the layout is attached
            layout.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    // The header and its child are looked up null-safely, so a header without that
                    // id is left untouched.
                    layout.refreshHeader?.view?.apply {
                        findViewById<View>(R.id.ll_header_top)?.apply {
                            setBackgroundColor(
                                UtilResource.getColor(
                                    R.color.colorF7F8FB
                                )
                            )
                        }
                    }
                }

                override fun onViewDetachedFromWindow(v: View) {
                }
            })
        }
        // 判断根据场景需要展示标题栏
        if (arguments != null && arguments?.getBoolean("is_second_ui") == true) {
            // 隐藏原来的标题，显示新的标题栏
            requireBinding().statusInclude.root.isVisible = false
            // The scroll listener later switches this background between white and the same gray.
            requireBinding().titleInclude.root.isVisible = true
            requireBinding().titleInclude.root.setBackgroundResource(R.color.colorF7F8FB)
        } else {
            requireBinding().statusInclude.root.isVisible = true
            requireBinding().titleInclude.root.isVisible = false
        }
        // These always point at the status bar, even in second-UI mode where it is hidden, so the
        // scroll restyling still applies to it.
        topBarView = requireBinding().statusInclude.root
        titleView = requireBinding().statusInclude.label
        shimmerLayout = requireBinding().shimmerLayout
        // Shows the placeholder before the first request so it covers the list until a callback
        // hides it.
        showShimmer()
        emptyView = requireBinding().contentLayout
        retryView = requireBinding().headerInclude.retryButton
        recyclerView = requireBinding().recyclerView
        setupRecycler()
    }

    private fun setupListener() {
        refreshLayout?.let { layout ->
            layout.setOnRefreshListener {
                loadDashboardTingInfo()
            }
        }
        retryView?.setOnClickListener {
            loadDashboardTingInfo()
        }

        // The player manager is initialized only on true; false or null does nothing.
        viewModel.hasDictation.observe(viewLifecycleOwner) { hasDictation ->
            if (hasDictation == true) {
                val manager = XmPlayerManager.getInstance(context)
                manager.init(true)
            }
        }

        viewModel.homeItems.observe(viewLifecycleOwner) {
            if (binding != null) {
                adapter?.setNewInstance(it)
            }
        }

        setupScrollListener()

        // Runs on every layout pass of the list, so the footer padding follows changes in list and
        // navigation bar height.
        requireBinding().recyclerView.viewTreeObserver.addOnGlobalLayoutListener {
            updateFooterOffset()
        }
    }

    private fun setupScrollListener() {
        requireBinding().recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // For example, if height_50 resolves to 150 px, three 60 px downward scrolls give
                // 180 and switch to the compact style, and scrolling back 40 px gives 140 and
                // restores it.
                scrollOffset += dy
                // Collapse the title once the list has scrolled past the header height
                val top = UtilResource.getDimensionPixelSize(R.dimen.height_50)
                // Past the threshold the title is centered, uses font_20 and sits on white; above
                // it the title is vertically centered, uses font_26 and sits on the same gray as
                // the refresh header.
                if (scrollOffset >= top) {
                    titleView?.setGravity(Gravity.CENTER)
                    titleView?.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX, UtilResource.getDimensionPixelSize(
                            R.dimen.font_20
                        ).toFloat()
                    )
                    topBarView?.setBackgroundColor(UtilResource.getColor(R.color.white_full))
                    requireBinding().titleInclude.root.setBackgroundResource(R.color.white_full)
                } else {
                    titleView?.setGravity(Gravity.CENTER_VERTICAL)
                    titleView?.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX, UtilResource.getDimensionPixelSize(
                            R.dimen.font_26
                        ).toFloat()
                    )
                    topBarView?.setBackgroundColor(UtilResource.getColor(R.color.colorF7F8FB))
                    requireBinding().titleInclude.root.setBackgroundResource(R.color.colorF7F8FB)
                }
            }
        })
    }

    private fun loadData() {
        loadCommonData()
        loadDashboardTingInfo()
    }

    private fun loadCommonData() {
        CommonServices.fetchUserInfo(true)
        CommonServices.queryUserOrderInfo(isPreFetch = false)
    }

    private fun loadDashboardTingInfo() {
        // The first callback receives a cause and ends the refresh, shows the empty view and
        // reports a fatal page error. The second only shows the shimmer. The third reports a
        // non-fatal state, hides the shimmer and empty view and ends the refresh.
        viewModel.getNewHomePageContent({
            finishRefresh()
            hideShimmer()
            showEmptyView()
            reportPageError(fatal = true, cause = it)
        }, {
            showShimmer()
        }, {
            reportPageError(fatal = false, cause = null)
            hideShimmer()
            hideEmptyView()
            finishRefresh()
        })
    }

    private fun finishRefresh() {
        refreshLayout?.finishRefresh()
    }

    private fun setupRecycler() {
        recyclerView?.let { view ->
            view.layoutManager = LinearLayoutManager(view.context)
            view.setHasFixedSize(true)
            adapter = DashBoardTingAdapter(dashboardViewModel = viewModel, fragment = this)
            view.adapter = adapter
        }
    }

    private fun showShimmer() {
        shimmerLayout?.let {
            // hideShimmer only fades alpha to 0 and leaves the view VISIBLE, so the fade back to 1
            // here is what makes it reappear.
            it.setVisibility(View.VISIBLE)
            it.startShimmerAnimation()
            it.animate()
                .alpha(1f)
                .setDuration(500)
                .start()
        }
    }

    private fun hideShimmer() {
        shimmerLayout?.let {
            it.animate()
                .alpha(0f)
                .setDuration(500)
                .start()
            // The shimmer stops at once, while the 500 ms fade-out is still running.
            it.stopShimmerAnimation()
        }
    }

    private fun showEmptyView() {
        // The empty view is the binding's contentLayout.
        emptyView?.setVisibility(View.VISIBLE)
    }

    private fun hideEmptyView() {
        emptyView?.setVisibility(View.GONE)
    }

    private fun requireBinding(): ShimmerListBinding {
        // Throws a NullPointerException if called before onCreateView or after onDestroyView.
        return binding!!
    }

    private fun updateFooterOffset() {
        // Layout passes can still arrive after the view is torn down or the fragment is detached.
        if (binding == null || activity == null) return
        // Uses 0 when the activity has no bottom navigation view.
        val navBarHeight = activity?.findViewById<View>(
            R.id.bottom_navigation_view
        )?.height ?: 0
        // For example, a 1200 px list layout plus a 150 px navigation bar gives 1350 px.
        val padding = requireBinding().listLayout.height + navBarHeight
        DisclaimerFooter.updateFooter(
            requireBinding().recyclerView,
            requireBinding().footerLayout,
            padding
        )
    }

}
