/*
 * Shows a pull-to-refresh list of ExpandTabItem entries from an ExpandTabViewModel shared at
 * activity scope, with a shimmer placeholder while loading and a footer view on error.
 * onCreateView inflates the binding, then sets up the title, the views, the listeners and the
 * first load, in that order. Loading goes through getExpandTabContent, whose three callbacks only
 * switch the shimmer, footer and refresh state. The rows arrive separately through the items
 * LiveData, which updateList turns into adapter data. Hiding, showing and resuming the page send
 * tracking events.
 */
package com.ximalaya.qiqi.android.container.navigation.dashboard.expandtab

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.RefreshShimmerBinding
import com.talreto.common.android.lib.R
import com.talreto.common.android.lib.tools.trigger.TriggerManager
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.UtilResource
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.ximalaya.qiqi.android.base.BaseFragment
import com.ximalaya.qiqi.android.track.ExpandTabTrack
import io.supercharge.shimmerlayout.ShimmerLayout

class ExpandTabFragment : BaseFragment() {

    companion object {
        private const val TAG = "ExpandTabFragment"
    }

    override fun getPageName() = "拓展阅读页"
    /**
     * Set in onCreateView and cleared in onDestroyView; requireBinding throws outside that window,
     * so callbacks that may run later check this for null first.
     */
    private var binding: RefreshShimmerBinding? = null
    private var recyclerView: RecyclerView? = null
    private var refreshLayout: SmartRefreshLayout? = null
    private var shimmerLayout: ShimmerLayout? = null
    private var secondUiRoot: View? = null
    private var secondUiTitle: TextView? = null

    private var footerView: View? = null
    private var retryView: View? = null
    private var adapter: ExpandTabAdapter? = null
    /**
     * Copy of the last onHiddenChanged value, so onResume sends no page-view event while the
     * fragment is hidden.
     */
    private var hidden: Boolean = false
    /**
     * Latest list from the LiveData, without the extra item that updateList appends.
     */
    private var dataList: ArrayList<ExpandTabItem>? = null

    /**
     * Activity scope shares one ViewModel with other fragments of the same activity, and it
     * outlives this fragment's view.
     */
    private val viewModel: ExpandTabViewModel by activityViewModels()
    /**
     * Replaced in setupRecyclerView by a manager built from the RecyclerView's own context.
     */
    private var layoutManager = LinearLayoutManager(context)

    override fun getContentLayoutRes() = R.layout.refresh_shimmer

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Must come before the setup calls, because each of them reads the binding.
        binding = RefreshShimmerBinding.inflate(inflater, container, false)
        setupTitle()
        setupView()
        setupListener()
        loadInitialData()
        return requireBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared first, so observer callbacks that still arrive see null and skip the view work.
        binding = null
        ExpandTabTrack.trackExpandTabPageOpen()
        TriggerManager.clear()
    }


    /**
     * Becoming visible sends the page-view event, and becoming hidden sends the page-open event.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        this.hidden = hidden
        if (!hidden) {
            ExpandTabTrack.trackExpandTabPageView()
        } else {
            ExpandTabTrack.trackExpandTabPageOpen()
        }
    }

    override fun onResume() {
        super.onResume()
        // onResume also runs for a fragment that is hidden, and the flag keeps that case from
        // counting as a view.
        if (!hidden) {
            ExpandTabTrack.trackExpandTabPageView()
        }
    }

    private fun setupTitle() {

        // Does nothing if the binding has not been inflated.
        binding?.let { binding ->
            // 1. 找到 header 根布局
            val headerRoot: View = binding.root
            // 2. 在里面找出 TextView
            val tvTabCenter = headerRoot.findViewById<TextView>(com.baijiayun.blive.R.id.title)
            // 3. 改文本
            tvTabCenter?.text = "拓展阅读"
            // 4. 去掉回退icon
            val imageViewBack = headerRoot.findViewById<ImageView>(R.id.back_icon)
            imageViewBack?.visibility = View.GONE

        }

    }


    private fun setupView() {

        if (binding == null) {
            return
        }

        // 找到你的 SmartRefreshLayout
        refreshLayout = requireBinding().refreshLayout
        refreshLayout?.apply {
            // Only pull-down refresh is active; paging and auto load are both off.
            setEnableLoadMore(false)
            setEnableAutoLoadMore(false)

            // 顶部下拉刷新：开启
            setEnableRefresh(true)

            // The header's background is set once the layout is attached to a window; if no
            // refresh header exists, nothing changes.
            addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    // 确保刷新头存在
                    refreshHeader?.let {
                        // 获取刷新头 View 并改背景
                        val headerView = it.view
                        headerView?.setBackgroundColor(UtilResource.getColor(R.color.colorF7F8FB))
                    }
                }

                override fun onViewDetachedFromWindow(v: View) {
                    // 不需要处理
                }
            })
        }

        // A true "is_second_ui" argument hides the empty-state root; a false or missing one shows
        // it.
        if (arguments?.getBoolean("is_second_ui") == true) {
            requireBinding().emptyStateBinding.root.visibility = View.GONE
        } else {
            requireBinding().emptyStateBinding.root.visibility = View.VISIBLE
        }

        /**
         * 设置各个开发的不一样背景颜色
         */
        requireBinding().emptyStateBinding.contentLayout.setBackgroundResource(com.baijiayun.blive.R.color.white)


        secondUiRoot = requireBinding().emptyStateBinding.root
        secondUiTitle = requireBinding().emptyStateBinding.root.findViewById<TextView>(com.baijiayun.blive.R.id.title)

        shimmerLayout = requireBinding().shimmerLayout   // 获取 ShimmerLayout
        // Shows the placeholder at once, before the first request starts.
        showShimmerLayout()

        footerView = requireBinding().contentLayout

        retryView = requireBinding().toolbarBinding.retryButton
        recyclerView = requireBinding().recyclerView
        setupRecyclerView()
    }

    private fun setupRecyclerView() {
        recyclerView?.apply {
            // The fragment's field is set before being given to the RecyclerView, so both refer to
            // the same manager.
            this@ExpandTabFragment.layoutManager = LinearLayoutManager(context)
            layoutManager = this@ExpandTabFragment.layoutManager
            setHasFixedSize(true)
            // 设置Adapter
            this@ExpandTabFragment.adapter = ExpandTabAdapter(viewModel, this@ExpandTabFragment)
            adapter = this@ExpandTabFragment.adapter
        }
    }


    private fun loadInitialData() {
        loadExpandTabData(true)
    }

    /**
     * Must run after setupView, because refreshLayout and retryView are null until then and their
     * listeners would not be attached.
     */
    fun setupListener() {
        // 设置下拉刷新监听
        refreshLayout?.setOnRefreshListener {
            ExpandTabTrack.trackExpandTabReserved()
            loadExpandTabData(false)
        }

        // Retry passes true, so the shimmer comes back as on the first load.
        retryView?.setOnClickListener {
            loadExpandTabData(true)
        }

        // 观察ViewModel数据变化
        viewModel.items.observe(viewLifecycleOwner) { result ->
            // 视图已销毁时不处理
            if (binding != null) {
                UtilLog.d(TAG, "-----数据更新：共 ${result?.size} 项")
                dataList = result
                updateList(result)
            }

        }
        addScrollListener()


        // Runs after every layout pass of the list, not only the first one.
        requireBinding().recyclerView.viewTreeObserver.addOnGlobalLayoutListener {
            measureHeaderHeight()
        }

    }


    fun addScrollListener() {
        requireBinding().recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }
        })
    }


    /**
     * Adds the height of the activity's root_content view to the height of listLayout; before
     * layout both are 0, and for example 1920 plus 200 gives 2120.
     */
    fun measureHeaderHeight() {
        if (binding == null) return
        if (activity == null) return

        var statusBarHeight = 0
        if (activity != null) {
            val decorView = activity?.findViewById<View>(com.baijiayun.blive.R.id.root_content)
            statusBarHeight = decorView?.height ?: 0
        }

        val headerHeight = statusBarHeight + requireBinding().listLayout.height

    }


    /**
     * onPreExecute runs before the request and onSuccess or onError when it ends; both end paths
     * fade the shimmer and stop the refresh header. Only the error path shows the footer, hides
     * the header bar and reports the page error with false.
     */
    private fun loadExpandTabData(isFirstInit: Boolean) {
        viewModel.getExpandTabContent(onError={
            finishRefresh()
            // 隐藏骨架屏
            fadeOutShimmer()
            // 显示页脚
            showFooterView()

            requireBinding().headerBarBinding.root.visibility = View.GONE
            reportPageError(false, it)

        },onPreExecute={
            // 显示骨架屏
            if (isFirstInit) {
                showShimmerLayout()
            }

            hideFooter()
        },onSuccess = {
            reportPageError(true, null)
            // 隐藏骨架屏
            fadeOutShimmer()
            // 隐藏页脚
            hideFooter()
            // 停止刷新
            finishRefresh()
        })
    }


    /**
     * Null or empty data clears the adapter and hides the header bar. Exactly one item shows the
     * header bar with no extra row. More than one hides it and adds one extra item, so three items
     * give the adapter four.
     */
    private fun updateList(data: ArrayList<ExpandTabItem>?) {
        val isEmpty = data == null || data.isEmpty()
        if (isEmpty) {
            adapter?.setNewInstance(null)
            requireBinding().headerBarBinding.root.visibility = View.GONE
        } else {
            val data = data ?: arrayListOf()

            val contentCount = data.size
            UtilLog.d(TAG, "handleShowFooter---contentCount:$contentCount")
            // 创建底部视图数据

            val copyData = ArrayList(data)

            if (contentCount > 1) {
                val footerItem = ExpandTabItem(Unit, 4)
                copyData.add(footerItem)

                requireBinding().headerBarBinding.root.visibility = View.GONE
            } else if (contentCount == 1) {
                requireBinding().headerBarBinding.root.visibility = View.VISIBLE
            } else {
                requireBinding().headerBarBinding.root.visibility = View.GONE
            }

            adapter?.setNewInstance(copyData)
            UtilLog.d(TAG, "handleShowFooter---adapter.itemCount=" + adapter?.itemCount)
        }
    }

    // 隐藏骨架屏（带动画）
    private fun fadeOutShimmer() {
        // Fades to alpha 0 over 500 ms and then sets GONE; the shimmer animation stops right away,
        // not after the fade.
        shimmerLayout?.let { shimmer ->
            shimmer.animate()
                .alpha(0f)
                .setDuration(500)
                .withEndAction {
                    shimmer.visibility = View.GONE
                }
                .start()
            shimmer.stopShimmerAnimation()
        }
    }

    /**
     * Alpha is set back to 1 because fadeOutShimmer leaves it at 0; without this, a visible
     * shimmer would stay transparent.
     */
    private fun showShimmerLayout() {
        shimmerLayout?.let { shimmer ->
            shimmer.visibility = View.VISIBLE
            shimmer.animate()
                .alpha(1f)
                .setDuration(500)
                .start()
        }
    }

    private fun showFooterView() {
        footerView?.visibility = View.VISIBLE
    }

    private fun hideFooter() {
        footerView?.visibility = View.GONE
    }

    private fun finishRefresh() {
        refreshLayout?.finishRefresh()
    }

    /**
     * Throws if called before onCreateView or after onDestroyView.
     */
    private fun requireBinding(): RefreshShimmerBinding {
        return binding!!
    }
}
