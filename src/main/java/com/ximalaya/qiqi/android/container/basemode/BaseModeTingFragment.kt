/*
 * Builds a pull-to-refresh list screen whose rows come from BaseModeTingViewModel, showing load
 * state through a shimmer, a placeholder view and the refresh header. onCreateView inflates the
 * binding, setupView stores the views in fields, setupListener wires refresh, retry, LiveData and
 * scroll handlers to those fields, and initData starts the first load. Every load goes through
 * loadDashboardInfo, whose callbacks toggle the shimmer and placeholder, while list rows arrive
 * separately through listLiveData into the adapter. Title clicks, adapter child clicks and
 * StoreManager's click event all open a dialog with policy links, whose second button finishes the
 * host activity and sets StoreManager's switch event to true.
 */
package com.ximalaya.qiqi.android.container.basemode

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.ui.binding.ListScreenBinding
import app.ui.binding.ScrollTextBinding

import com.talreto.common.android.lib.FineLib
import com.talreto.common.android.lib.R as LibR
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.UtilResource
import com.talreto.common.android.lib.widget.CommonDialog
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.ximalaya.qiqi.android.MainApplication
import com.talreto.common.android.lib.R
import com.ximalaya.qiqi.android.base.BaseFragment
import com.ximalaya.qiqi.android.model.StoreManager
import com.ximalaya.qiqi.android.network.UrlConfig
import com.ximalaya.qiqi.android.tool.DisclaimerFooter
import com.ximalaya.qiqi.android.tool.ThrottledClickableSpan

import io.supercharge.shimmerlayout.ShimmerLayout

class BaseModeTingFragment : BaseFragment() {
    companion object {

        /**
         * Puts the flag in the fragment arguments, where setupView reads it under the same
         * "is_second_ui" key, so both places must keep that key in step.
         */
        fun newInstance(isSecondUi: Boolean): BaseModeTingFragment {
            return BaseModeTingFragment().apply {
                arguments = Bundle().apply {
                    putBoolean("is_second_ui", isSecondUi)
                }
            }
        }
    }

    override fun getContentLayoutRes(): Int =
        R.layout.bind_list_screen
    override fun getPageName(): String =
        "拓展页"

    /**
     * Holds the binding only between onCreateView and onDestroyView; the non-null getter below
     * throws outside that window, which is why callbacks that can fire late check _binding first.
     */
    private var _binding: ListScreenBinding? = null
    private val binding: ListScreenBinding
        get() = _binding!!

    private val viewModel by viewModels<BaseModeTingViewModel>()
    /**
     * Created in setupRecyclerView and kept here so the LiveData observer and the child-click
     * listener can reach the same instance the RecyclerView shows.
     */
    private var adapter: BaseModeTingAdapter? = null
    private var recyclerView: RecyclerView? = null

    //下拉刷新
    private var refreshLayout: SmartRefreshLayout? = null
    private var shimmerLayout: ShimmerLayout? = null
    private var contentView: View? = null
    private var infoText: TextView? = null
    private var placeholderView: View? = null
    /**
     * Whatever view is stored here triggers a reload when clicked; setupView points it at the
     * header divider view.
     */
    private var retryView: View? = null

    // 布局管理器
    private val layoutManager = LinearLayoutManager(context)

    /**
     * Called to have the fragment instantiate its user interface view.
     *
     * @param inflater           The LayoutInflater object that can be used to inflate
     * any views in the fragment,
     * @param container          If non-null, this is the parent view that the fragment's
     * UI should be attached to.  The fragment should not add the view itself,
     * but this can be used to generate the LayoutParams of the view.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     * from a previous saved state as given here.
     *
     *
     * @return Return the View for the fragment's UI, or null.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        _binding = ListScreenBinding.inflate(inflater, container, false)
        setupHeadBarWhite(binding.root, getString(R.string.tab_one))
        // setupView must run before setupListener, because the listener wiring reaches
        // refreshLayout, retryView and adapter through safe calls and would silently attach
        // nothing if those fields were still null.
        setupView()
        setupListener()
        initData()
        return binding.root
    }

    /**
     * Called when the view previously created by [.onCreateView] has
     * been detached from the fragment.  The next time the fragment needs
     * to be displayed, a new view will be created.  This is called
     * after [.onStop] and before [.onDestroy].  It is called
     * *regardless* of whether [.onCreateView] returned a
     * non-null view.  Internally it is called after the view's state has
     * been saved but before it has been removed from its parent.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view hierarchy is not held; later access through
        // binding throws, and code that may run late checks _binding instead.
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        UtilLog.d("DashboardTingFragment", "----onResume font " + FineLib.customFontTf)
    }

    fun setupListener() {
        //下拉刷新监听器
        refreshLayout?.apply {
            setOnRefreshListener {
                loadDashboardInfo()
            }
        }
        //重试
        retryView?.apply {
            setOnClickListener {
                loadDashboardInfo()
            }
        }

        //数据监听
        viewModel.hasDictationLiveData.observe(viewLifecycleOwner, Observer {


        })
        viewModel.listLiveData.observe(viewLifecycleOwner, Observer {
            // Observer is tied to viewLifecycleOwner, but the guard still skips updates once the
            // binding has been cleared.
            if (_binding == null) return@Observer
            //设置列表数据
            adapter?.setNewInstance(it)
        })
        adapter?.setOnItemChildClickListener { _, _, _ ->
            showBaseModeDialog()
        }
        this.setupScrollListener()

        // Runs on every layout pass of the list, so the footer offset follows any change in list
        // or container height; adjustFooterOffset returns early once the binding is gone.
        binding.recyclerView.viewTreeObserver.addOnGlobalLayoutListener {
            adjustFooterOffset()
        }
        binding.titleText.setOnClickListener {
            showBaseModeDialog()
        }

        //点击基础弹窗
        StoreManager.baseModeClickEvent().observe(viewLifecycleOwner) {
            showBaseModeDialog()
        }
    }

    fun setupView() {
        if (_binding == null) return
        //下拉刷新view
        refreshLayout = binding.refreshLayout?.apply {
            // Only pull-down refresh is used; paging by load-more is turned off in both its manual
            // and automatic forms.
            setEnableLoadMore(false)
            setEnableAutoLoadMore(false)
            setEnableRefresh(true)
            addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                // The refresh header's inner container is recolored each time the layout attaches
                // to a window, so a re-attached header gets the same background as the page.
                override fun onViewAttachedToWindow(v: View) {
                    refreshHeader?.view?.findViewById<View?>(R.id.classics_container_layout)
                        ?.setBackgroundColor(
                            ContextCompat.getColor(
                                MainApplication.getAppContext(),
                                LibR.color.colorF7F8FB
                            )
                        )
                }

                override fun onViewDetachedFromWindow(v: View) {
                }
            })
        }
       // Picks which header block is visible: newInstance(true) hides emptySection and shows
       // tabsSection with the grey background, while false or missing arguments show emptySection
       // and hide tabsSection.
       arguments?.let {
           val isSecondUi = it.getBoolean("is_second_ui")
           if(isSecondUi){
               binding.emptySection.root.visibility = View.GONE
               binding.tabsSection.root.visibility =View.VISIBLE
               binding.tabsSection.root.setBackgroundResource(LibR.color.colorF7F8FB)
           }else{
               binding.emptySection.root.visibility = View.VISIBLE
               binding.tabsSection.root.visibility =View.GONE
           }
       }?:run {
           binding.emptySection.root.visibility = View.VISIBLE
           binding.tabsSection.root.visibility =View.GONE
       }

        //数据信息view
        contentView =binding.emptySection.root
        infoText = binding.emptySection.labelText
        //加载shimmer
        shimmerLayout = binding.shimmerLayout
        // The shimmer is shown before the first request so the screen is never blank; onPreExecute
        // in loadDashboardInfo shows it again on every later load.
        showShimmer()
        //加载占位view
        placeholderView = binding.contentLayout
        //重试
        retryView = binding.headerSection.dividerView

        //列表view
        recyclerView = binding.recyclerView

        // 关联vh布局
        setupRecyclerView()
    }

    fun initData() {
        loadDashboardInfo()
    }

    /**
     * 设置列表view
     */
    private fun setupRecyclerView() {
        recyclerView?.apply {
            layoutManager = LinearLayoutManager(context)
            setHasFixedSize(true)
            // Inside apply the bare names layoutManager and adapter resolve to the RecyclerView's
            // properties, so the fragment's own field needs the this@ qualifier; the adapter
            // receives both the shared view model and this fragment.
            this@BaseModeTingFragment.adapter = BaseModeTingAdapter(
                dashboardViewModel = viewModel,
                fragment = this@BaseModeTingFragment,
            )
            adapter = this@BaseModeTingFragment.adapter
        }
    }

    fun setupScrollListener() {
        binding.scrollView.setOnScrollChangeListener(View.OnScrollChangeListener { scrollView, scrollX, scrollY, oldScrollX, oldScrollY ->
            if (scrollY >= UtilResource.getDimensionPixelSize(LibR.dimen.height_50)) {
                infoText?.gravity = Gravity.CENTER
                infoText?.setTextSize(TypedValue.COMPLEX_UNIT_PX, UtilResource.getDimensionPixelSize(LibR.dimen.font_20).toFloat())
                contentView?.setBackgroundColor(UtilResource.getColor(LibR.color.white_full))
                binding.tabsSection.root.setBackgroundResource(LibR.color.white_full)

            } else {
                infoText?.gravity = Gravity.CENTER_VERTICAL
                infoText?.setTextSize(TypedValue.COMPLEX_UNIT_PX, UtilResource.getDimensionPixelSize(LibR.dimen.font_26).toFloat())
                contentView?.setBackgroundColor(UtilResource.getColor(LibR.color.colorF7F8FB))
                binding.tabsSection.root.setBackgroundResource(LibR.color.colorF7F8FB)
            }
        })
    }

    /**
     * 加载数据
     */
    private fun loadDashboardInfo() {
        // Both the error and success callbacks call finishRefreshing so the pull-down header is
        // released either way; neither touches the adapter, since rows come only through the
        // listLiveData observer.
        viewModel.fetchHomePageInfo(onError = {
            finishRefreshing()
            stopShimmer()
            showPlaceholder()
            reportPageError(false, it)
        }, onPreExecute = {
            showShimmer()
        }, onSuccess = {
            reportPageError(true, null)
            stopShimmer()
            hidePlaceholder()
            finishRefreshing()
        })
    }

    /**
     * 停止下拉刷新
     */
    private fun finishRefreshing() {
        refreshLayout?.finishRefresh()
    }

    /**
     * 动画展示
     */
    private fun showShimmer() {
        shimmerLayout?.apply {
            visibility = View.VISIBLE
            animate().alpha(1.0f).setDuration(500).start()
        }
    }

    /**
     * 停止动画
     */
    private fun stopShimmer() {
        shimmerLayout?.apply {
            // Fades to transparent over 500 ms but leaves visibility as VISIBLE; showShimmer
            // brings alpha back to 1 rather than relying on visibility.
            animate().alpha(0.0f).setDuration(500).start()
            stopShimmerAnimation()
        }
    }

    /**
     * 显示占位图
     */
    private fun showPlaceholder() {
        placeholderView?.visibility = View.VISIBLE
    }

    /**
     * 隐藏占位图
     */
    private fun hidePlaceholder() {
        placeholderView?.visibility = View.GONE
    }

    private fun adjustFooterOffset() {
        if (_binding == null) return
        activity ?: return
        // 宿主页面中该视图的高度，找不到时按 0 计算
        val activityHeight = activity?.findViewById<View>(R.id.fragment_mine)?.height ?: 0
        DisclaimerFooter.Helper.updateFooter(
            binding.recyclerView,
            binding.footerSection,
            binding.listContainer.height + activityHeight
        )
    }

    private fun setupLinkText(textView: TextView) {
        textView.highlightColor = Color.TRANSPARENT // 点击时不显示高亮
        val text = getString(R.string.agree_privacy)
        val spannableString = SpannableString(text)
        // Each link is a 《…》 segment found by searching from the end of the previous one; adding 1
        // to the closing index makes the exclusive span end include the closing mark, so 《 at 4
        // and 》 at 9 give the span 4 to 10.
        val firstStart = text.indexOf("《", 0)
        val firstEnd = text.indexOf("》", 0) + 1
        // Segments map in order to user agreement, privacy policy, user agreement, privacy policy,
        // child privacy, user agreement, privacy policy; the text needs at least seven pairs, or
        // indexOf returns -1 and the span start becomes negative.
        spannableString.setSpan(ThrottledClickableSpan { openUrl(UrlConfig.getUserAgreementUrl()) }, firstStart, firstEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        val bStart = text.indexOf("《", firstEnd)
        val bEnd = text.indexOf("》", firstEnd) + 1
        spannableString.setSpan(ThrottledClickableSpan { openUrl(UrlConfig.getPrivacyPolicyUrl()) }, bStart, bEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        val cStart = text.indexOf("《", bEnd)
        val cEnd = text.indexOf("》", bEnd) + 1
        spannableString.setSpan(ThrottledClickableSpan { openUrl(UrlConfig.getUserAgreementUrl()) }, cStart, cEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        val dStart = text.indexOf("《", cEnd)
        val dEnd = text.indexOf("》", cEnd) + 1
        spannableString.setSpan(ThrottledClickableSpan { openUrl(UrlConfig.getPrivacyPolicyUrl()) }, dStart, dEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        val eStart = text.indexOf("《", dEnd)
        val eEnd = text.indexOf("》", dEnd) + 1
        spannableString.setSpan(ThrottledClickableSpan { openUrl(UrlConfig.getChildPrivacyPolicyUrl()) },
            eStart, eEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        val fStart = text.indexOf("《", eEnd)
        val fEnd = text.indexOf("》", eEnd) + 1
        spannableString.setSpan(ThrottledClickableSpan { openUrl(UrlConfig.getUserAgreementUrl()) }, fStart, fEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        val gStart = text.indexOf("《", fEnd)
        val gEnd = text.indexOf("》", fEnd) + 1
        spannableString.setSpan(ThrottledClickableSpan { openUrl(UrlConfig.getPrivacyPolicyUrl()) }, gStart, gEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        // 最后一个书名号
        val lastStart = text.lastIndexOf("《")
        val lastEnd = text.lastIndexOf("》") + 1
        spannableString.setSpan(ThrottledClickableSpan { openUrl(UrlConfig.getChildPrivacyPolicyUrl()) }, lastStart, lastEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        textView.text = spannableString
        // Without LinkMovementMethod the clickable spans receive no touch events and the links
        // would not open.
        textView.movementMethod = LinkMovementMethod.getInstance() // 使可点击
    }

    private fun openUrl(url: String) {
        val processedUrl = url
        // Wraps an ACTION_VIEW intent for the URL in a chooser titled with choose_browser; when no
        // context is attached nothing is started.
        val intent = Intent().apply {
            action = Intent.ACTION_VIEW
            data = Uri.parse(processedUrl)
        }
        try {
            context?.let {
                it.startActivity(
                    Intent.createChooser(
                        intent,
                        getString(R.string.choose_browser)
                    )
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(context, getString(R.string.no_browser_app), Toast.LENGTH_SHORT).show()
        }
    }

    private fun showBaseModeDialog() {
        // The dialog needs a context to inflate its view, so clicks arriving while the fragment is
        // detached are ignored.
        if(context==null){
            return
        }
        val testTypeV = View.inflate(context, R.layout.view_scroll_text_panel, null)
        val bindingV = ScrollTextBinding.bind(testTypeV)
        val testTypeDialog = CommonDialog.Companion.newInstance(
            testTypeV,
            showTitleBar = false,
            showTopLine = true
        )
        // The dialog holds testTypeV itself, so the texts and listeners set after showing still
        // apply to the visible dialog.
        testTypeDialog.showSafe(childFragmentManager, "javaClass")
        bindingV.bodyText.text = getString(R.string.cshm_text)
        // setupLinkText replaces this plain text with a spannable built from the same
        // agree_privacy string.
        bindingV.message1TV.text = getString(R.string.agree_privacy)
        //设置可点击链接文本
        setupLinkText(bindingV.message1TV)
        //点击事件
        bindingV.titleText.setOnClickListener {
            testTypeDialog.dismissAllowingStateLoss()
        }
        // Dismisses, finishes the host activity and then sets the switch event to true, so the
        // activity is finishing when StoreManager's switch event is set.
        bindingV.subtitleText.setOnClickListener {
            testTypeDialog.dismissAllowingStateLoss()
            //关闭当前页面
            this.activity?.finish()
            StoreManager.baseModeSwitchEvent().value=true
        }
    }

}
