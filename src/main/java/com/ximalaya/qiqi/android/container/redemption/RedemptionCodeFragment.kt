/*
 * Builds the redemption screen in one of two layouts, chosen by the scan-code switch read in
 * onCreateView. One layout is a two-tab pager with scan first and code entry second, and the other
 * is a single RedemptionWebFragment in frame_container. The nullable back-home flag from the
 * arguments is forwarded to whichever child is used. The tab strip and the ViewPager2 are kept in
 * step in both directions, and loading state comes from the activity-scoped
 * RedemptionCodeViewModel.
 */
package com.ximalaya.qiqi.android.container.redemption

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.viewpager2.widget.ViewPager2
import app.ui.binding.TabPagerBinding
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.widget.CommonDialog
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.base.BaseDialogView
import com.ximalaya.qiqi.android.base.BaseFragment
import com.ximalaya.qiqi.android.track.RedemptionTrack

/**
 * 兑换码/激活页面Fragment
 * 支持单页与双Tab（扫码激活+兑换码激活）两种模式。
 */
class RedemptionCodeFragment : BaseFragment(), BaseDialogView {

    private var _binding: TabPagerBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * because _binding is null.
     */
    private val binding: TabPagerBinding get() = _binding!!
    /**
     * Scoped to the host activity, so this instance is shared with other fragments of that
     * activity rather than owned by this fragment.
     */
    private val viewModel by activityViewModels<RedemptionCodeViewModel>()
    override var dialog: CommonDialog? = null
    private var scanCodeEnabled: Boolean = false
    private var tabLayout: CustomTabLayout? = null

    override fun getContentLayoutRes(): Int {
        return R.layout.bind_tab_pager
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // 绑定视图
        _binding = TabPagerBinding.inflate(inflater, container, false)

        // 读取配置开关
        scanCodeEnabled = RedemptionConfigManager.isScanCodeEnabled()

        // 绑定通用页面视图，标题为空
        setupHeadBarWhite(binding.root, "")

        // 根据开关展示单页/双tab
        updateModeLayout()

        // 初始化ViewModel事件监听
        setupObservers()

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        tabLayout = null
        _binding = null
    }

    /**
     * 根据开关调整页面模式
     */
    private fun updateModeLayout() {
        UtilLog.d("RedemptionCodeFragment", "扫码功能开关: $scanCodeEnabled")
        if (scanCodeEnabled) {
            setupWithTabs()
            RedemptionTrack.trackRedemptionPageView("兑换码_双Tab模式")
        } else {
            showSingleMode()
            RedemptionTrack.trackRedemptionPageView("兑换码_单页模式")
        }
    }

    /**
     * 显示双Tab模式（扫码Tab与输入Tab）
     */
    private fun setupWithTabs() {
        // 打开双Tab模式
        tabLayout = binding.tabLayout
        tabLayout?.visibility = View.VISIBLE
        tabLayout?.setTabs(listOf("扫码激活", "兑换码激活"))
        binding.pager.visibility = View.VISIBLE
        binding.frameContainer.visibility = View.GONE

        // 读取backHomeOnSuccess参数，传递给Pager适配器
        val backHomeOnSuccess = if (arguments?.containsKey(ARG_BACK_HOME) == true) {
            arguments?.getBoolean(ARG_BACK_HOME, false)
        } else {
            null
        }

        // Child pages live in childFragmentManager and follow this fragment's lifecycle.
        val adapter = RedemptionPagerAdapter(childFragmentManager, lifecycle, backHomeOnSuccess)
        binding.pager.adapter = adapter
        binding.pager.isUserInputEnabled = true
        // With only two pages, a limit of one keeps the neighbouring page alive, so switching tabs
        // does not rebuild either page.
        binding.pager.offscreenPageLimit = 1
        // 监听器持有当前视图绑定
        val currentBinding = binding
        // 将Tab与Pager联动
        currentBinding.tabLayout?.setOnTabSelectedListener { position ->
            currentBinding.pager.setCurrentItem(position, true)
            // 上报Tab点击事件
            val tabName = if (position == 0) "扫码" else "输入"
            // Position 0 maps to the scan tab and any other position to the code-entry tab;
            // onPageSelected below uses the same mapping.
            RedemptionTrack.trackRedemptionTabClick(tabName)
        }
        binding.pager.apply {
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                // 指示器随滑动移动
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                    currentBinding.tabLayout?.scrollIndicator(position, positionOffset)
                }

                override fun onPageSelected(position: Int) {
                    // Mirrors a page change onto the tab strip; the tab-click report is sent only
                    // from the tab listener above, while this callback reports a tab view.
                    currentBinding.tabLayout?.selectTab(position, animate = false, notify = false)
                    // 上报Tab页面显示事件
                    val tabName = if (position == 0) "扫码" else "输入"
                    RedemptionTrack.trackRedemptionTabView(tabName)
                }
            })
        }
    }

    /**
     * 显示单页模式
     */
    private fun showSingleMode() {
        // 关闭双Tab，仅保留单页
        binding.tabLayout?.visibility = View.GONE
        binding.pager.visibility = View.GONE
        binding.frameContainer.visibility = View.VISIBLE

        // 读取backHomeOnSuccess参数
        val backHomeOnSuccess = if (arguments?.containsKey(ARG_BACK_HOME) == true) {
            arguments?.getBoolean(ARG_BACK_HOME, false)
        } else {
            null
        }

        // Using replace rather than add means a repeated call swaps the child in frame_container
        // instead of stacking another one.
        childFragmentManager.beginTransaction()
            .replace(R.id.frame_container, RedemptionWebFragment.newInstance(goBack = backHomeOnSuccess))
            .commit()
    }

    /**
     * 处理ViewModel观察者
     */
    fun setupObservers() {
        // 观察加载状态
        viewModel.loading.observe(viewLifecycleOwner) { isLoading: Boolean ->
            if (isLoading) {
                // The observer is tied to viewLifecycleOwner, so updates stop once the view is
                // destroyed; true shows the indicator and false hides it.
                setLoadingIndicator(activity, true)
            } else {
                setLoadingIndicator(activity, false)
            }
        }
    }

    companion object {
        private const val ARG_BACK_HOME = "key_go_back"

        /**
         * 创建兑换码Fragment实例
         */
        fun newInstance(backHomeOnSuccess: Boolean?): RedemptionCodeFragment {
            return RedemptionCodeFragment().apply {
                // A bundle is always attached, but the key is written only for a non-null flag,
                // which is what the containsKey checks rely on.
                val bundle = Bundle()
                backHomeOnSuccess?.let {
                    bundle.putBoolean(ARG_BACK_HOME, it)
                }
                arguments = bundle
            }
        }
    }
}
