/*
 * Hosts a study page that loads a list of subject tabs, builds one child fragment per tab and
 * shows them in a ViewPager2 paired with a scrollable TabLayout. onCreateView builds the view in
 * order (pager adapter, then tab mediator, then listeners), and onViewCreated starts the tab query
 * and, for logged-in users, a bottom banner query. subjectTabs and fragments are parallel lists
 * that the adapter and mediator read by position, so they are refilled together before the adapter
 * is notified. Query progress switches the page among loading, content and error states, and
 * tapping the error toolbar repeats the query.
 */
package com.ximalaya.qiqi.android.container.navigation.study

import account2.AccountManager
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.ui.binding.TabPagerBinding2
import app.ui.binding.TextOnlyBinding
import com.talreto.common.android.lib.util.UtilImageCoil
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.UtilResource
import com.talreto.common.android.lib.util.isFastClick
import com.albera.xmdisney.module.util.UtilFitPadView
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.base.BaseFragment
import com.ximalaya.qiqi.android.container.navigation.DeviceLoginLimit
import com.ximalaya.qiqi.android.container.navigation.NavigationViewModel
import com.ximalaya.qiqi.android.container.navigation.study.allcourse.AllCourseActivity
import com.ximalaya.qiqi.android.model.Store
import com.ximalaya.qiqi.android.model.info.SubjectTabBean
import com.ximalaya.qiqi.android.network.SchemaController
import com.ximalaya.qiqi.android.tool.QrScanLauncher
import com.ximalaya.qiqi.android.tool.TabletLandscapeHelper
import com.ximalaya.qiqi.android.track.trackStudyPageView
import com.ximalaya.qiqi.android.track.trackSubjectTabClick
import com.ximalaya.qiqi.android.track.trackSubjectTabView

class StudyFragment : BaseFragment() {
    private var _binding: TabPagerBinding2? = null
    private var pagerAdapter: FragmentStateAdapter? = null
    private var activityResultCallback: QrScanLauncher? = null

    /**
     * Last value passed to onHiddenChanged; onResume reads it so a resumed but hidden fragment
     * does no login check or page tracking.
     */
    private var hidden = false
    private val studyViewModel by activityViewModels<StudyViewModel>()
    private val navigationViewModel by activityViewModels<NavigationViewModel>()
    private val subjectTabs = mutableListOf<SubjectTabBean>()
    private val fragments = mutableListOf<Fragment>()

    /**
     * Only valid between onCreateView and onDestroyView; reading it outside that window throws
     * because of the non-null assertion.
     */
    private val binding
        get() = _binding!!

    override fun shouldStartPageOnCreate(): Boolean {
        return false
    }

    override fun shouldEndPageOnError(): Boolean {
        return false
    }

    /**
     * The first callback shows the loading state, the second applies the returned tabs,
     * initializes the navigation view model and reports success, and the third shows the error
     * state with the failure.
     */
    private fun getSubjectTabList() {
        studyViewModel.querySubjectTabList({
            setLoadingFinished(false)
            setContentState(0)
        }, {
            UtilLog.d(TAG, "getSubjectTabList onSuccess")
            setLoadingFinished(true)
            setContentState(1)
            applySubjectTabs(it)
            // Runs only after the tabs are applied, so the navigation view model is initialized
            // once the pager has its pages.
            navigationViewModel.initialize()
            reportPageError(true, null)
        }, {
            UtilLog.d(TAG, "getSubjectTabList onError")
            setLoadingFinished(true)
            setContentState(2)
            reportPageError(false, it)
        })
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun applySubjectTabs(subjectTabs: List<SubjectTabBean>) {
        // Both lists are cleared and refilled from the same input, so a repeated query replaces
        // the tabs rather than appending to them.
        this.subjectTabs.clear()
        fragments.clear()
        this.subjectTabs.addAll(subjectTabs)
        fragments.addAll(studyViewModel.createSubjectFragments(subjectTabs))
        // ViewPager2 rejects a limit of 0, so an empty list still gives 1; with 4 tabs the limit
        // is 4 and every page stays alive off screen.
        binding.viewPager.offscreenPageLimit = subjectTabs.size.coerceAtLeast(1)
        // The adapter reads the fragments list directly, and the mediator (auto refresh on)
        // rebuilds the tabs from this change.
        pagerAdapter?.notifyDataSetChanged()
    }

    private fun queryNps() {
        // Logged-out users get no banner query, so shadowLayout keeps its layout visibility.
        if (!AccountManager.getInstance().isLoggedIn) {
            return
        }
        // The first callback shows the banner and loads its picture URL into closeImage; the
        // second hides the banner.
        navigationViewModel.queryPlanPageBottomBanner({
            binding.shadowLayout.isVisible = true
            UtilImageCoil.load(
                binding.closeImage,
                it.picUrl
            )
        }, {
            binding.shadowLayout.isGone = true
        }
        )
    }

    private fun updateTabTextStyle(tab: TabLayout.Tab?, isSelected: Boolean) {
        // Null when the tab or its custom view is missing, so every text change below is skipped.
        val textView = tab?.customView?.findViewById<TextView>(R.id.text)

        val sizeRes = if (isSelected) com.talreto.common.android.lib.R.dimen.font_20 else R.dimen.font_16
        // getDimensionPixelSize already returns pixels, so the unit is PX to avoid a second
        // scaling.
        textView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, UtilResource.getDimensionPixelSize(sizeRes).toFloat())

        val typeface = ResourcesCompat.getFont(requireContext(), R.font.font_medium)
        textView?.typeface = typeface

        val colorRes = if (isSelected) R.color.ui_333333_FFF7D45F else R.color.ui_999999_FFB9B9C5
        textView?.setTextColor(UtilResource.getColor(colorRes))
    }

    private fun initData() {
        getSubjectTabList()
        queryNps()
    }

    override fun getContentLayoutRes(): Int {
        return R.layout.tab_pager
    }

    override fun getPageName(): String {
        return "学习计划页"
    }

    private fun setupView() {
        // Guards against a call before the binding is inflated.
        _binding ?: return
        logStatusBarHeight()
        // The adapter must be set before setupTabLayout, because TabLayoutMediator.attach fails on
        // a ViewPager2 with no adapter.
        setupViewPager()
        setupTabLayout()
        adjustTitleBarHeight()
        // 封面图高度
        UtilFitPadView.setViewSize(
            binding.closeImage,
            height = UtilResource.getDimensionPixelSize(com.talreto.common.android.lib.R.dimen.size_64)
        )
    }

    private fun setupViewPager() {
        pagerAdapter = object : FragmentStateAdapter(childFragmentManager, lifecycle) {
            // Returns the prebuilt fragment at the position rather than creating a new one.
            override fun createFragment(position: Int) = fragments[position]
            override fun getItemCount() = fragments.size
        }.also { adapter ->
            binding.viewPager.adapter = adapter
            binding.viewPager.setCurrentItem(0)
        }
    }

    private fun setupTabLayout() {
        binding.tabLayout.tabMode = TabLayout.MODE_SCROLLABLE
        binding.tabLayout.setTabIndicatorFullWidth(false)
        // The mediator takes the tab count from the adapter, and this callback indexes subjectTabs
        // by the same position, so both lists must have equal size.
        TabLayoutMediator(binding.tabLayout, binding.viewPager, true) { tab, position ->
            UtilLog.d(TAG, "TabLayoutMediator: ${subjectTabs[position].subjectName}")
            TextOnlyBinding.inflate(LayoutInflater.from(requireContext()))
                .also { tLBinding ->
                    tab.customView = tLBinding.root
                    tLBinding.root.findViewById<TextView>(R.id.text).text = subjectTabs[position].subjectName
                    // Position 0 starts selected, so its text is styled large and in the selected
                    // color.
                    updateTabTextStyle(tab, position == 0)
                    subjectTabs[position].let { s ->
                        trackSubjectTabView(s.subjectName.orEmpty(), s.businessType.orEmpty())
                    }
                }
        }.attach()
    }

    private fun adjustTitleBarHeight() {
        // In portrait the empty-state layout keeps its layout height.
        if (TabletLandscapeHelper.isLandscape().not()) {
            return
        }
        binding.emptyStateBinding.contentLayout.layoutParams.height =
            UtilResource.getDimensionPixelSize(com.talreto.common.android.lib.R.dimen.size_52)
    }

    private fun logStatusBarHeight() {
        val deviceInfo = Store.Config.deviceBuildInfo
        UtilLog.d(TAG, "StatusBar: ${deviceInfo?.statusBarHeight}")
    }

    /**
     * contentLayout is shown while loading and hidden once the query ends, whether it succeeded or
     * failed.
     */
    private fun setLoadingFinished(finished: Boolean) {
        if (finished) {
            binding.contentLayout.visibility = View.GONE
        } else {
            binding.contentLayout.visibility = View.VISIBLE
        }
    }

    // 0: loading, 1: content, 2: error
    private fun setContentState(state: Int) {
        when (state) {
            0 -> {
                binding.viewPager.visibility = View.GONE
                binding.coverImage.visibility = View.GONE
                binding.tabLayout.visibility = View.GONE
                binding.toolbarBinding.root.visibility = View.GONE
            }
            1 -> {
                binding.viewPager.visibility = View.VISIBLE
                binding.coverImage.visibility = View.VISIBLE
                binding.tabLayout.visibility = View.VISIBLE
                binding.toolbarBinding.root.visibility = View.GONE
            }
            2 -> {
                binding.viewPager.visibility = View.GONE
                binding.coverImage.visibility = View.GONE
                binding.tabLayout.visibility = View.GONE
                // The toolbar is shown only in the error state; its click listener repeats the tab
                // query.
                binding.toolbarBinding.root.visibility = View.VISIBLE
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        activityResultCallback?.onActivityResult(requestCode, resultCode, data)
        activityResultCallback = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Stamps the activity-scoped view model with the creation time in milliseconds.
        studyViewModel.lastRequestId = System.currentTimeMillis()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Assigned before setupView, which returns early while the binding is null.
        _binding = TabPagerBinding2.inflate(inflater, container, false)
        setupView()
        setupListener()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped so the view hierarchy is not held after the view is destroyed.
        _binding = null
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        UtilLog.d(TAG, "onHiddenChanged---$hidden")
        this.hidden = hidden
        // On becoming visible again, marks the shared view model as loading and tracks a page
        // view.
        if (!hidden) {
            studyViewModel.loading.value = true
            trackStudyPageView()
        }
    }

    override fun onResume() {
        super.onResume()
        UtilLog.d(TAG, "----onResume hidden:$hidden")
        // A fragment hidden by a transaction is still resumed with its activity, so the flag keeps
        // it from checking the login limit or tracking while unseen.
        if (!hidden) {
            DeviceLoginLimit.checkLoginLimit(requireActivity())
            trackStudyPageView()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
    }

    private fun setupListener() {
        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                val textView = tab?.customView?.findViewById<TextView>(R.id.text)
                UtilLog.d(TAG, "OnTabSelectedListener: onTabSelected--${textView?.text}")
                updateTabTextStyle(tab, isSelected = true)
                // The bounds check skips tracking when the tab position falls outside subjectTabs;
                // the reported index is one-based, so the third tab (position 2) is sent as 3.
                tab?.position?.let { position ->
                    if (position in subjectTabs.indices) {
                        subjectTabs[position].let {
                            trackSubjectTabClick(
                                it.subjectName.orEmpty(),
                                it.businessType.orEmpty(),
                                position + 1
                            )
                        }
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                val textView = tab?.customView?.findViewById<TextView>(R.id.text)
                UtilLog.d(TAG, "OnTabSelectedListener: onTabUnselected--${textView?.text}")
                updateTabTextStyle(tab, isSelected = false)
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
                val textView = tab?.customView?.findViewById<TextView>(R.id.text)
                UtilLog.d(TAG, "OnTabSelectedListener: onTabReselected--${textView?.text}")
            }
        })
        binding.toolbarBinding.root.setOnClickListener {
            getSubjectTabList()
        }
        binding.shadowLayout.setOnClickListener {
            if (isFastClick()) {
                return@setOnClickListener
            }
            SchemaController.openSchema(activity, navigationViewModel.npsQuestionnaire?.directUrl)
        }
        // Hides the banner, reports behaviour "1" and opens the questionnaire link, which may be
        // null.
        binding.shadowLayout.setOnClickListener {
            binding.shadowLayout.isGone = true
            navigationViewModel.reportUserBehaviour("1")
            SchemaController.openSchema(activity, navigationViewModel.npsQuestionnaire?.directUrl)
        }
        binding.avatarImage.setOnClickListener {
            // Tapping the avatar hides the banner and reports behaviour "0" without opening any
            // link.
            binding.shadowLayout.isGone = true
            navigationViewModel.reportUserBehaviour("0")
        }
        binding.emptyStateBinding.labelText.setOnClickListener {
            // Opens the full course list with the fixed arguments "1" and the all-courses title.
            AllCourseActivity.start(context, "1", "全部课程")
        }
    }

    companion object {
        private const val TAG = "StudyFragment"
    }

}
