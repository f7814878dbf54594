/*
 * Shows a medal hall screen with a collapsing header, two tabs over a pager of sub-fragments, and
 * a dialog for medals returned by a query. onCreateView inflates the binding, builds the pager,
 * toolbar, tabs and collapsing toolbar, then attaches observers and the app bar listener. The
 * selected tab index lives in the activity-scoped view model through setType and getType, so it
 * outlasts this view. Each resume sends a view event for the current type and queries medals
 * again; a non-null result opens the dialog and reports the medals' status.
 */
package com.ximalaya.qiqi.android.container.medal

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.viewpager2.widget.ViewPager2
import app.ui.binding.MainTabsBinding
import com.talreto.common.android.lib.R
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.UtilResource
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.ximalaya.qiqi.android.R as AppR
import com.ximalaya.qiqi.android.base.BaseFragment
import com.ximalaya.qiqi.android.model.Store
import com.ximalaya.qiqi.android.model.medal.MedalInfo
import com.ximalaya.ting.android.xmtrace.XmTrace
import java.math.BigDecimal
import kotlin.math.abs

class MedalMainFragment : BaseFragment() {
    private var _binding: MainTabsBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, so use it only while the view
     * exists.
     */
    private val binding get() = _binding!!
    lateinit var pagerAdapter: MedalPagerAdapter
    /**
     * Scoped to the activity, so the stored type and medal data are shared with other fragments of
     * the same activity.
     */
    private val viewModel: MedalViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {

        _binding = MainTabsBinding.inflate(inflater, container, false)
        setupHeadBarWhite(binding.root, getString(AppR.string.medal_hall))
        // The pager must get its adapter before setupTabs runs, because the tab mediator attaches
        // to that adapter.
        setupView()
        observeData()
        setupListener()
        return binding.root
    }

    private fun setupListener() {
        // The fade spans the app bar travel from the size_250 height down to the header height.
        val before = headerHeight
        val range = UtilResource.getDimensionPixelSize(R.dimen.size_250) - before
        binding.appBar.addOnOffsetChangedListener { _, verticalOffset ->
            UtilLog.d("MedalListFragment", "verticalOffset: $verticalOffset")
            // Alpha is the scrolled distance over that span, rounded to two decimals; with a range
            // of 400 px and an offset of -100, the header gets 0.25.
            val alpha = BigDecimal(abs(verticalOffset))
                .divide(BigDecimal(range), 2, BigDecimal.ROUND_HALF_UP)
                .toFloat()
            binding.headerInclude.headerView.alpha = alpha
        }
    }

    override fun getContentLayoutRes(): Int {
        return AppR.layout.include_content
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view hierarchy is not held while the fragment lives
        // on.
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        trackAchievementView(viewModel.getType())
        viewModel.queryMedalGetList()
    }

    /**
     * Uses status bar height plus tab height when device info exists, otherwise size_72, then adds
     * size_52; a 60 px status bar and 100 px tab give 160 px plus size_52.
     */
    private val headerHeight: Int
        get() {
            return UtilResource.getDimensionPixelSize(R.dimen.size_72).let {
                val top = Store.Config.deviceBuildInfo?.run {
                    this.statusBarHeight
                        .plus(UtilResource.getDimensionPixelSize(AppR.dimen.pro_tab_height))
                } ?: it
                top.plus(UtilResource.getDimensionPixelSize(R.dimen.size_52))
            }
        }

    private fun observeData() {

        viewModel.getMedalInfoData().observe(viewLifecycleOwner) { info ->
            val count = info.studyDaysCnt?.length
            val filter = binding.filterInclude
        }

        // Null emissions are ignored; a list opens the dialog first and then reports the same
        // medals.
        viewModel.queriedMedals.observe(viewLifecycleOwner) { list ->
            list?.let {
                showMedalGetDialog(it)
                viewModel.reportMedalStatus(it)
            }
        }

        loadAllMedals()
    }

    fun showMedalGetDialog(medalList: ArrayList<MedalInfo>) {
        // The dialog is shown with an empty tag, then the trace event is sent.
        MedalGetDialog.newInstance(medalList).showAllowingStateLoss(childFragmentManager, "")
        XmTrace.TraceBuilder()
            .setEvent(33077, "badgegetDialog")
            .put("source", "achievement")
            .send()
    }

    private fun loadAllMedals() {
        viewModel.getMedalList {
        }
    }

    private fun trackAchievementView(type: Int) {
        XmTrace.TraceBuilder()
            .setEvent(33074, "achievementView")
            .put("type", getTypeLabel(type))
            .send()
    }

    private fun getTypeLabel(type: Int): String {
        // Type 0 maps to the first tab's label and any other value to the second, matching the tab
        // order.
        return if (type == 0) {
            getString(AppR.string.medal_complete)
        } else {
            getString(AppR.string.medal_unhave)
        }
    }

    private fun setupViewPager() {
        // Page 0 holds the sub-fragment built with 1 and page 1 the one built with 2.
        val fragments = arrayListOf<Fragment>(
            MedalSubFragment.newInstance(1),
            MedalSubFragment.newInstance(2)
        )

        pagerAdapter = MedalPagerAdapter((
                this.childFragmentManager),
            this.lifecycle,
            fragments
        )

        binding.viewPager.run {
            this.adapter = pagerAdapter
            // Restores the page last stored in the shared view model.
            setCurrentItem(viewModel.getType())
            this.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    // The page position itself is stored as the type, so type 0 means the first
                    // page.
                    viewModel.setType(position)
                    trackAchievementView(viewModel.getType())
                }
            })
        }
    }

    private fun setupTabs() {
        binding.tabLayout.run {
            tabMode = TabLayout.MODE_FIXED
            isTabIndicatorFullWidth = false
        }
        val tabs = arrayOf(getString(AppR.string.medal_complete), getString(AppR.string.medal_unhave))
        // The labels array is indexed by page position, so it must stay in the same order as the
        // fragments list.
        TabLayoutMediator(binding.tabLayout, binding.viewPager, true) { tab, position ->
            tab.text = tabs[position]
        }.attach()
    }

    private fun setupToolbar() {
        val activity = (this.activity as? AppCompatActivity)

        if (activity != null) {
            // The toolbar takes the computed header height so the collapsed bar covers the status
            // bar area.
            binding.toolbar.layoutParams.height = headerHeight
            activity.setSupportActionBar(binding.toolbar)
            activity.supportActionBar?.apply {
                setDisplayHomeAsUpEnabled(false)
                setDisplayShowTitleEnabled(false)
            }
        }
    }

    private fun setupCollapsingToolbar() {
        binding.collapsingToolbar.run {
            setContentScrimColor(Color.WHITE)
            // The white scrim appears once the visible height shrinks to one size_1 step above the
            // header height.
            scrimVisibleHeightTrigger =
                headerHeight.plus(UtilResource.getDimensionPixelSize(R.dimen.size_1))
        }
    }

    private fun setupView() {
        setupViewPager()
        setupToolbar()
        setupTabs()
        setupCollapsingToolbar()
    }

    companion object {
        fun newInstance(): MedalMainFragment {
            return MedalMainFragment()
        }
    }
}
