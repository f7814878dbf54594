/*
 * Builds and runs a home page screen whose list rows are typed by code: banner, king kong grid,
 * physical books banner, video resource row, course tab container with its course rows,
 * placeholder and disclaimer. onCreateView creates the adapter in setupView before setupListener
 * attaches callbacks to it. loadData runs on resume, on unhide, on pull-to-refresh and on retry;
 * its result callback rebuilds the whole list through bindHomeInfo, and its error callback shows a
 * retry view. Players in resource rows are paused, resumed or released with the lifecycle and
 * before each rebuild. Tab clicks swap the course rows in place, and a layout listener decides
 * where the disclaimer is shown.
 */
package com.ximalaya.qiqi.android.container.navigation.dashboard

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.talreto.common.android.lib.network.UtilNetwork
import com.talreto.common.android.lib.util.UtilResource
import com.talreto.common.android.lib.util.UtilScreen
import com.talreto.common.android.lib.util.isFastClick
import com.google.android.exoplayer2.ui.PlayerView
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.base.BaseFragment
import com.ximalaya.qiqi.android.container.navigation.NavigationViewModel
import com.ximalaya.qiqi.android.model.info.HomePageInfo
import com.ximalaya.qiqi.android.model.info.HomePageLessonBean
import com.ximalaya.qiqi.android.model.info.HomePageTabBean
import com.ximalaya.qiqi.android.network.SchemaController
import com.ximalaya.qiqi.android.tool.QrScanLauncher
import com.ximalaya.qiqi.android.tool.ResultCallback
import com.ximalaya.qiqi.android.tool.ScanCodeHandler
import com.ximalaya.qiqi.android.track.GeneralTrack
import app.ui.binding.ListPageBinding
import config.ConfigStore
import ui.logistics.LogisticsViewHolder
import com.talreto.common.android.lib.R as LibR

/**
 * Item type codes used with [TypedItemEntity]:
 * 0 banner, 1 king kong list, 2 resource location, 3 course tab container,
 * 4 course, 5 placeholder, 6 disclaimer text, 7 physical books banner.
 */
class DashboardFragment : BaseFragment() {
    /**
     * Non-null only between onCreateView and onDestroyView; reading binding outside that window
     * throws.
     */
    private var _binding: ListPageBinding? = null
    private val binding get() = _binding!!
    /**
     * Replaced by a new instance every time logistics info arrives; kept so later failures or
     * offline pages can hide it.
     */
    private var logisticsPopup: LogisticsViewHolder? = null
    /**
     * Created in setupView; every listener and player helper reaches it with safe calls, so before
     * setup they silently do nothing.
     */
    private var adapter: DashBoardMainAdapter? = null
    override fun getContentLayoutRes(): Int = R.layout.bind_list_page
    /**
     * Both view models are activity scoped, so their state outlives this fragment's view and is
     * shared with other screens of the activity.
     */
    private val dashboardViewModel by activityViewModels<DashboardViewModel>()
    private val navigationViewModel by activityViewModels<NavigationViewModel>()
    /**
     * Set only while a scan is pending and dropped once a result comes back.
     */
    private var qrScanLauncher: QrScanLauncher? = null
    private val mainHandler = Handler(Looper.getMainLooper())
    override fun getPageName(): String = "推荐页"

    /**
     * Passes the result to the pending scan launcher once, then clears it so a later result can't
     * reach a stale launcher.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        qrScanLauncher?.onActivityResult(requestCode, resultCode, data)
        qrScanLauncher = null
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Adapter setup must come before listener setup, because setupListener assigns the
        // adapter's click callbacks through safe calls.
        _binding = ListPageBinding.inflate(inflater, container, false)
        setupView()
        setupListener()
        return binding.root
    }

    /**
     * Pending handler work is cleared and players are released while the adapter can still find
     * their views, then the binding is dropped.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mainHandler.removeCallbacksAndMessages(null)
        releasePlayers()
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume without the loading indicator, so returning to the page
        // refreshes content quietly.
        loadData(false)
        resumePlayers()
        GeneralTrack.trackHomePageView()
    }

    override fun onPause() {
        super.onPause()
        pausePlayers()
    }

    /**
     * Covers show/hide switching between pages, where onResume/onPause don't fire; the binding
     * check skips reloading when the view is gone.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            pausePlayers()
        } else {
            resumePlayers()
            GeneralTrack.trackHomePageView()
            if (_binding != null) {
                loadData(false)
            }
        }
    }

    /**
     * Only resource rows (type 2) hold players; a row whose PlayerView isn't found is skipped, and
     * runCatching keeps a failing player from stopping the loop.
     */
    private fun resumePlayers() {
        adapter?.data?.forEachIndexed { index, item ->
            if (item.typeCode == 2) {
                val view = adapter?.getViewByPosition(index, R.id.playerView)
                val playerView = view as? PlayerView
                val exoPlayer = playerView?.player
                if (playerView != null && exoPlayer != null && !exoPlayer.isPlaying) {
                    if (playerView.isVisible) {
                        runCatching {
                            playerView.player?.play()
                        }
                    }
                }

            }
        }
    }

    /**
     * Mirror of resumePlayers: pauses only visible players that are actually playing.
     */
    private fun pausePlayers() {
        adapter?.data?.forEachIndexed { index, item ->
            if (item.typeCode == 2) {
                val view = adapter?.getViewByPosition(index, R.id.playerView)
                val playerView = view as? PlayerView
                val exoPlayer = playerView?.player
                if (playerView != null && exoPlayer != null && exoPlayer.isPlaying) {
                    if (playerView.isVisible) {
                        runCatching {
                            playerView.player?.pause()
                        }
                    }
                }
            }
        }
    }

    private fun setupListener() {
        // Tracking positions are 1-based, so the first king kong entry reports 1.
        adapter?.onKingKongClick = { position, item ->
            openLink(item.jumpLink)
            GeneralTrack.trackHomeKingResourceClick("首页金刚位", item.jumpLink, position + 1)
        }
        adapter?.onResourceClick = { item ->
            openLink(item.jumpLink)
            GeneralTrack.trackHomeKingResourceClick("首页推荐位", item.jumpLink, 1)
        }
        // item.position is set per tab in bindHomeInfo, so a course's reported index is its place
        // within its own tab's list.
        adapter?.onCourseClick = { item ->
            openLink(item.jumpLink)
            GeneralTrack.trackHomeSkuCardClick(item, item.position + 1)
        }
        // The course list rebuild is wrapped so an index problem can't skip the click tracking and
        // exposure tracking that follow.
        adapter?.onTabClick = { position, item ->
            runCatching {
                handleUpdateCourseList(item)
            }
            GeneralTrack.trackHomeSubjectTabClick(item.subjectName, item.businessType, position + 1)
            updateSkuList(item.skuList)
        }

        adapter?.onRetry = {
            loadData(true)
        }

        binding.scrollView.setOnScrollChangeListener(
            object : View.OnScrollChangeListener {
                override fun onScrollChange(
                    v: View, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int
                ) {
                    // Past a scroll of the height_50 dimension the head bar switches to a centered
                    // 20 size title on white; above it, a vertically centered 26 size title on
                    // transparent.
                    if (scrollY >= UtilResource.getDimensionPixelSize(LibR.dimen.height_50)) {
                        binding.bottomInclude.tvHeadBarTitle.gravity = Gravity.CENTER
                        binding.bottomInclude.tvHeadBarTitle.setTextSize(
                            TypedValue.COMPLEX_UNIT_PX, UtilResource.getDimensionPixelSize(LibR.dimen.font_20).toFloat()
                        )
                        binding.bottomInclude.root.setBackgroundResource(LibR.color.white_full)
                    } else {
                        binding.bottomInclude.tvHeadBarTitle.gravity = Gravity.CENTER_VERTICAL
                        binding.bottomInclude.tvHeadBarTitle.setTextSize(
                            TypedValue.COMPLEX_UNIT_PX, UtilResource.getDimensionPixelSize(LibR.dimen.font_26).toFloat()
                        )
                        binding.bottomInclude.root.setBackgroundResource(R.color.transparent)
                    }
                }
            })

        // Both retry buttons reload with the loading indicator and ignore rapid repeated taps.
        binding.emptyInclude.retryButton.setOnClickListener {
            if (isFastClick()) return@setOnClickListener
            loadData(true)
        }

        binding.footerInclude.retryButton.setOnClickListener {
            if (isFastClick()) return@setOnClickListener
            loadData(true)
        }

        // Runs on every layout pass of the list, so disclaimer placement follows any change in
        // list height, including the changes updateDisclaimer itself makes.
        binding.recyclerView.viewTreeObserver.addOnGlobalLayoutListener {
            updateDisclaimer()
        }

        binding.bottomInclude.scanButton.setOnClickListener {
            startScan()
            GeneralTrack.trackClassPlanListView()
        }
    }

    private fun startScan() {
        // A successful scan hands the decoded text to ScanCodeHandler with the host activity;
        // cancel and error do nothing.
        qrScanLauncher = QrScanLauncher.launch(this, object : ResultCallback {
            override fun onSuccess(url: String) {
                ScanCodeHandler.handleScanResult(activity, url)
            }

            override fun onCancel() {

            }

            override fun onError(reason: String) {

            }
        })
    }

    /**
     * Chooses between the fixed disclaimer view and a disclaimer row (type 6) at the end of the
     * list, based on the screen space left below the list.
     */
    private fun updateDisclaimer() {
        if (_binding == null) return
        adapter?.let { adapter ->
            val data = adapter.data
            // With no rows there is no last item to compare against, so nothing changes.
            if (data.isNullOrEmpty()) return
            val disclaimer = ConfigStore.getInstance().getString("AppVersion", "QMDisclaimerText", "")
            // A blank config value or the literal text "null" hides the fixed view and leaves the
            // list alone.
            if (disclaimer.isNullOrBlank() || "null" == disclaimer) {
                binding.disclaimerInclude.root.visibility = View.GONE
                return
            }
            binding.disclaimerInclude.disclaimerText.text = disclaimer
            val tabLayout = activity?.findViewById<View>(R.id.tabLayout)
            val tabHeight = tabLayout?.height ?: 0
            // The earlier empty check means size is at least 1 here, so this reads the real last
            // row.
            val lastItem = adapter.data?.getOrNull(adapter.data?.size?.minus(1) ?: 0)
            val disclaimerHeight =
                if (lastItem != null && lastItem.typeCode == 6) {
                    0
                } else {
                    binding.disclaimerInclude.root.height
                }
            val buttonLayoutHeight = binding.bottomInclude.root.height
            // Example: screen 2000, head bar 150, list 1200, tab bar 150 leaves 500; with a 100 px
            // fixed view, 500 ≥ 150, so the fixed view shows and any type 6 row is removed.
            val secondTabBottom = UtilScreen.screenHeight - buttonLayoutHeight - binding.recyclerView.height - tabHeight
            // Show the fixed disclaimer when it fits below the list, otherwise append it as the last list item
            if (secondTabBottom >= disclaimerHeight + 50) {
                binding.disclaimerInclude.root.visibility = View.VISIBLE
                if (lastItem != null && lastItem.typeCode == 6) {
                    adapter.remove(lastItem)
                }
            } else {
                binding.disclaimerInclude.root.visibility = View.GONE
                // The type checks keep at most one disclaimer row, added only at the end and
                // removed only from there.
                if (lastItem != null && lastItem.typeCode != 6) {
                    adapter.addData(TypedItemEntity(disclaimer, 6))
                }
            }
        }
    }

    private fun setupView() {
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        adapter = DashBoardMainAdapter(this)
        binding.recyclerView.adapter = adapter
        binding.refreshLayout.apply {
            // Only pull-to-refresh is enabled; the whole page arrives in one response, so
            // load-more stays off.
            setEnableLoadMore(false)
            setEnableAutoLoadMore(false)
            setEnableRefresh(true)
            addOnAttachStateChangeListener(RefreshHeaderBackgroundListener(this))
            setOnRefreshListener {
                loadData(true)
            }
        }
    }

    /**
     * Assumes the course rows (type 4) sit right after the first tab container (type 3). Example:
     * [banner, tabs, c, c, c] gives start 2 and count 3, so rows 2 to 4 are removed and the new
     * courses are inserted from 2.
     */
    private fun handleUpdateCourseList(item: HomePageTabBean) {
        val startIndex = adapter?.data?.indexOfFirst { it.typeCode == 3 }?.takeIf { it >= 0 }?.plus(1)
        // Without a tab container there is no anchor, and the list is left untouched.
        startIndex ?: return
        val endIndex = adapter?.data?.count { it.typeCode == 4 } ?: 0
        adapter?.data?.removeAll { it.typeCode == 4 }
        adapter?.notifyItemRangeRemoved(startIndex, endIndex)
        // An empty list for the chosen tab leaves the page with no course rows after the removal.
        val context = item.skuList.takeIf { !it.isNullOrEmpty() } ?: return
        adapter?.data?.addAll(startIndex, context.map {
            TypedItemEntity(it, 4)
        })
        adapter?.notifyItemRangeInserted(startIndex, context.size)
    }

    /**
     * Exposure tracking only; it does not touch the list.
     */
    private fun updateSkuList(skuList: List<HomePageLessonBean>?) {
        skuList?.takeIf { it.isNotEmpty() }?.let { list ->
            list.forEachIndexed { index, bean ->
                GeneralTrack.trackHomeSkuCardView(bean, index + 1)
            }
        }
    }

    private fun loadData(showLoading: Boolean) {
        dashboardViewModel.getHomePageInfo(
            showLoading,
            {
                // The splash shows only on a first load, so a refresh over existing content keeps
                // the old rows visible.
                if (adapter?.data.isNullOrEmpty()) {
                    binding.splashView.visibility = View.VISIBLE
                }
                binding.emptyInclude.root.visibility = View.GONE
            },
            { result->
                reportPageError(true, null)
                // Every response resets pending handler work and releases the old players before
                // the list may be rebuilt.
                mainHandler.removeCallbacksAndMessages(null)
                binding.refreshLayout.finishRefresh()
                releasePlayers()
                // A null result is shown as the failure page with its retry footer, although it is
                // reported as a success.
                if (result == null) {
                    showPageContent(false)
                } else {
                    showPageContent(true)
                    bindHomeInfo(result)
                }
                // The navigation view model is initialized after every successful response, not
                // just the first.
                navigationViewModel.initialize()
            },
            {
                mainHandler.removeCallbacksAndMessages(null)
                releasePlayers()
                showPageContent(false)
                reportPageError(false, it)
            })
        // Logistics info is requested with every page load, independent of the home page result.
        getLogisticsInfo()
    }

    private fun getLogisticsInfo() {
        // Each success builds a new popup anchored to the toolbar and replaces the old reference;
        // a failure hides the current popup if there is one.
        navigationViewModel.getLogisticsInfo({ logisticsBean ->
            activity?.let { activity ->
                logisticsPopup = LogisticsViewHolder(activity, binding.toolbarInclude.root, logisticsBean)
                logisticsPopup?.bind2()
            }
        }, {
            logisticsPopup?.hide()
        })
    }

    private fun releasePlayers() {
        adapter?.data?.forEachIndexed { index, item ->
            if (item.typeCode == 2) {
                val view = adapter?.getViewByPosition(index, R.id.playerView)
                val playerView = view as? PlayerView
                // Only players in visible, found views are released; rows without a bound view are
                // skipped.
                if (playerView != null && playerView.isVisible) {
                    runCatching {
                        playerView.player?.release()
                    }
                }
            }
        }
    }

    /**
     * Connectivity is checked before the result: when offline, the empty view with its own retry
     * wins even after a successful response.
     */
    private fun showPageContent(success: Boolean) {
        binding.splashView.visibility = View.GONE
        if (!UtilNetwork.isConnected(requireContext())) {
            binding.emptyInclude.root.visibility = View.VISIBLE
            binding.refreshLayout.visibility = View.GONE
            binding.footerInclude.root.visibility = View.GONE
            binding.headLayout.visibility = View.GONE
            logisticsPopup?.hide()
            return
        }

        // An online failure hides the list and header and shows the footer retry, tracking an
        // empty page view.
        if (!success) {
            binding.emptyInclude.root.visibility = View.GONE
            binding.refreshLayout.visibility = View.GONE
            binding.footerInclude.root.visibility = View.VISIBLE
            binding.headLayout.visibility = View.GONE
            GeneralTrack.trackEmptyPageView("首页")
        } else {
            binding.emptyInclude.root.visibility = View.GONE
            binding.refreshLayout.visibility = View.VISIBLE
            binding.footerInclude.root.visibility = View.GONE
            binding.headLayout.visibility = View.VISIBLE
        }
    }

    /**
     * Rows are added in a fixed order: banner, king kong, physical books, resource, tab container
     * followed by the first tab's courses, then a placeholder.
     */
    private fun bindHomeInfo(info: HomePageInfo) {
        val data = mutableListOf<TypedItemEntity>()
        if (!info.bannerList.isNullOrEmpty()) {
            data.add(TypedItemEntity(info.bannerList, 0))
        }
        // A king kong list needs at least two entries; a single entry is dropped entirely,
        // including its tracking.
        if (!info.kingKongLocationList.isNullOrEmpty() && info.kingKongLocationList.size >= 2) {
            data.add(
                TypedItemEntity(
                    info.kingKongLocationList, 1
                )
            )
            info.kingKongLocationList?.forEachIndexed { index, item ->
                GeneralTrack.trackHomeResourceView("首页金刚位", item.jumpLink, index + 1)
            }
        }
        info.physicalBooksActivateBannerDTO?.let {
            data.add(TypedItemEntity(it, 7))
            GeneralTrack.trackClassRecommendSlip()
        }
        info.resourceLocationInfo?.let {
            data.add(TypedItemEntity(it, 2))
            GeneralTrack.trackHomeResourceView("首页推荐位", it.jumpLink, 1)
        }
        if (!info.itemList.isNullOrEmpty()) {
            data.add(TypedItemEntity(info.itemList, 3))
            // Only the first tab's courses are rows at first; other tabs' courses are inserted on
            // tab click by handleUpdateCourseList.
            info.itemList[0].skuList?.takeIf { list -> list.isNotEmpty() }?.forEachIndexed { index, item ->
                data.add(TypedItemEntity(item, 4))
                GeneralTrack.trackHomeSkuCardView(item, index + 1)
            }
            info.itemList.forEach {
                GeneralTrack.trackHomeSubjectTabView(it.subjectName, it.businessType)
                // Positions are numbered within each tab starting at 0, so course click tracking
                // stays per tab after switching.
                it.skuList?.takeIf { list -> list.isNotEmpty() }?.forEachIndexed { index, item ->
                    item.position = index
                }
            }
        }
        // The placeholder appears when there is no resource row, tab list or books banner, even if
        // a banner or king kong row exists.
        if (info.resourceLocationInfo == null && (info.itemList.isNullOrEmpty() && info.physicalBooksActivateBannerDTO == null)) {
            data.add(TypedItemEntity(0, 5))
        }
        // setList replaces all rows, so a disclaimer row added earlier is gone until the next
        // layout pass adds it back.
        adapter?.setList(data)
    }

    private fun openLink(jumpLink: String?) {
        // Shares the fast-click guard, so a jump is ignored if it follows another click too
        // quickly.
        if (isFastClick()) return
        SchemaController.handleJump(activity, jumpLink)
    }

    companion object
}
