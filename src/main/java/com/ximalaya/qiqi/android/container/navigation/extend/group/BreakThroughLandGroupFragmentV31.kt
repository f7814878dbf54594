/*
 * Shows a horizontal, landscape roadmap of lesson groups. It builds the list from the
 * breakThroughInfoV3 LiveData on the shared BreakThroughViewModel and flattens it into ExtendItem
 * rows for BreakThroughLandGroupAdapter. Every onResume calls loadData, which asks the view model
 * for the list and side data; the breakThroughInfoV3 observer then sets up the header entrances,
 * rebuilds the list in populateList, restores the scroll position and may open follow-up dialogs.
 * The refreshType field on the view model decides whether loadData queries the list again. Click
 * handlers set it before leaving the page, and the observer puts it back to NONE once data is
 * applied. A gesture hint animation and an ExoPlayer guide sound are driven by isLoading and
 * guidance LiveData, and the view-bound resources are released in onDestroyView.
 */
package com.ximalaya.qiqi.android.container.navigation.extend.group

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talreto.common.android.lib.tools.trigger.TriggerManager
import com.talreto.common.android.lib.tools.trigger.attachPopTrigger
import com.talreto.common.android.lib.util.UtilDate
import com.talreto.common.android.lib.util.UtilDevice
import com.talreto.common.android.lib.util.isFastClick
import com.talreto.common.android.lib.util.UtilImageCoil
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.UtilResource
import com.talreto.common.android.lib.util.UtilScreen
import com.talreto.common.android.lib.util.UtilToast
import com.talreto.common.android.lib.util.setTouchSpringAnimation
import com.talreto.common.android.lib.widget.CommonDialog
import com.albera.xmdisney.module.activity.CocosInitTimer
import com.albera.xmdisney.module.util.UtilFitPadView
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.ximalaya.qiqi.android.MainApplication
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.base.BaseFragment
import com.ximalaya.qiqi.android.base.BaseDialogView
import com.ximalaya.qiqi.android.cocos.warm.CocosWarmProcessManager
import com.ximalaya.qiqi.android.container.Navigator
import com.ximalaya.qiqi.android.container.guidance.GuidanceFragment
import com.ximalaya.qiqi.android.container.guidance.viewmodel.GuiDanceViewModel
import com.ximalaya.qiqi.android.container.navigation.BckLevelRouter
import com.ximalaya.qiqi.android.container.navigation.dashboard.AddTeacherDialogHelper
import com.ximalaya.qiqi.android.container.navigation.extend.BreakThroughViewModel
import com.ximalaya.qiqi.android.container.navigation.extend.ExtendItem
import com.ximalaya.qiqi.android.container.navigation.extend.land.RefreshType
import com.ximalaya.qiqi.android.container.navigation.extend.land.WebViewLandActivity
import com.ximalaya.qiqi.android.container.navigation.extend.land.UrlParamBuilder
import com.ximalaya.qiqi.android.container.navigation.extend.recommend.RecommendDialogHelper
import com.ximalaya.qiqi.android.container.navigation.extend.recommend.VipDialogHelper
import com.ximalaya.qiqi.android.container.navigation.mine.LessonSettingViewModel
import com.ximalaya.qiqi.android.container.navigation.mine.CashBackUrlBuilder
import com.ximalaya.qiqi.android.model.Store
import com.ximalaya.qiqi.android.model.StoreManager
import com.ximalaya.qiqi.android.model.info.getEpisodeStatus
import com.ximalaya.qiqi.android.model.info.getEpisodeStatusHBG
import com.ximalaya.qiqi.android.model.info.BreakThroughInfoV3
import com.ximalaya.qiqi.android.model.info.FinishOneCourseInfo
import com.ximalaya.qiqi.android.model.info.GameExpandBook
import com.ximalaya.qiqi.android.model.info.GameLessonBean
import com.ximalaya.qiqi.android.model.info.GameLessonGroup
import com.ximalaya.qiqi.android.model.info.GameReadPrepare
import com.ximalaya.qiqi.android.model.info.HomePageUserCashBackInfoBean
import com.ximalaya.qiqi.android.model.info.KipperTipInfoDto
import com.ximalaya.qiqi.android.model.info.LevelTitleBean
import com.ximalaya.qiqi.android.model.info.NeedPullCardingInfo
import com.ximalaya.qiqi.android.model.info.NewUserRetainInfo
import com.ximalaya.qiqi.android.model.info.TaskEntranceBean
import com.ximalaya.qiqi.android.model.info.UnitBean
import com.ximalaya.qiqi.android.network.CommonServices
import com.ximalaya.qiqi.android.network.SchemaController
import com.ximalaya.qiqi.android.tool.ImageCornerHelper
import com.ximalaya.qiqi.android.tool.NavigationBarUtil
import com.ximalaya.qiqi.android.tool.ImageUrlHelper
import com.ximalaya.qiqi.android.tool.AppReviewChecker
import com.ximalaya.qiqi.android.track.GeneralTrack
import com.ximalaya.qiqi.android.track.CourseTrack
import com.ximalaya.qiqi.android.track.CourseListTrack
import com.ximalaya.qiqi.android.track.CourseListTracker
import com.ximalaya.ting.kid.cocos.ORT

import app.ui.binding.TwoImageBinding
import app.ui.binding.ButtonImageTextBinding
import app.ui.binding.ActionPanelBinding
import app.ui.binding.ImageInfoBinding
import app.ui.binding.ImageCardBinding
import app.ui.binding.SettingItemBinding
import app.ui.binding.BreakThroughGroupBinding
import app.notch.NotchManager
import common.MmkvHolder

import kotlin.math.max

/**
 * Implements BaseDialogView so the base class can drive the loading indicator through
 * setLoadingIndicator and hold the overridden dialog field; all other dialogs here are
 * CommonDialog instances created on demand.
 */
class BreakThroughLandGroupFragmentV31 : BaseFragment(), BaseDialogView {

    override fun getPageName(): String {
        return "牛津树3.1路线图页面"
    }

    /**
     * Nullable backing field for the view binding. It is set in onCreateView and cleared in
     * onDestroyView, so async callbacks check it before touching views.
     */
    private var _binding: BreakThroughGroupBinding? = null
    /**
     * Throws if read while _binding is null, so only call it between onCreateView and
     * onDestroyView, or after an explicit _binding check.
     */
    private val binding: BreakThroughGroupBinding
        get() = _binding!!
    /**
     * Scoped to the activity, so refreshType, selectedIndex, lastLesson, readPrepare and the guide
     * flags outlive this fragment's view and are shared with any other fragment in the same
     * activity.
     */
    private val breakThroughViewModel by activityViewModels<BreakThroughViewModel>()
    private val guiDanceViewModel
            by activityViewModels<GuiDanceViewModel>()
    private val userSettingViewModel by activityViewModels<LessonSettingViewModel>()

    /**
     * Created lazily the first time a guide sound URL arrives. It is reused for later URLs and
     * cleared in onDestroyView.
     */
    private var exoPlayer: ExoPlayer? = null

    /**
     * Kept so setListeners can attach click callbacks and populateList can push new rows; it is
     * assigned in setupView.
     */
    private var adapter: BreakThroughLandGroupAdapter? = null
    /**
     * Kept for scrollToPositionWithOffset when a full refresh restores the last played lesson.
     */
    private var layoutManager: LinearLayoutManager? = null
    private var recommendDialogHelper: RecommendDialogHelper? = null
    private var vipDialogHelper: VipDialogHelper? = null
    private var refreshErrorDialog: CommonDialog? = null

    /**
     * Main-thread handler used only for the delayed loading indicator;
     * removeCallbacksAndMessages(null) drops every pending post on it, not just one.
     */
    private var mainHandler = Handler(Looper.getMainLooper())
    /**
     * Required by BaseDialogView; the dialog builders below use their own local dialog variables
     * rather than this field.
     */
    override var dialog: CommonDialog? = null

    override fun getContentLayoutRes(): Int = R.layout.bind_detail_page

    /**
     * Runs before onCreateView, so lessonVersion is already set when setListeners copies it into
     * adapter.sourcePage. The three settings queries return through the unlockModeSettings and
     * currentDifficultSetting observers registered later in setListeners.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing "channelId" argument leaves lessonVersion null, and the adapter's sourcePage
        // then becomes an empty string.
        breakThroughViewModel.lessonVersion = arguments?.getString("channelId")
        userSettingViewModel.queryCurrentDifficultSetting()
        userSettingViewModel.getLessonUnlockModeSettings()
        userSettingViewModel.queryLessonSetting()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The order below matters: setupView creates the adapter, setListeners then sets its
        // callbacks through adapter?., and initHelpers registers observers that use
        // viewLifecycleOwner, which only exists once the view is being created.
        _binding = BreakThroughGroupBinding.inflate(inflater, container, false)
        setupView()
        setListeners()
        initHelpers()
        return binding.root
    }

    /**
     * Tears down everything tied to the view. Pending loading posts, the kipper animation, the
     * player and the process observer would otherwise outlive the binding they touch.
     */
    override fun onDestroyView() {
        // Dismissed before super so the activity's fragment manager can still be reached while the
        // fragment is attached.
        dismissRefreshErrorDialog()
        super.onDestroyView()
        _binding = null
        kipperAnimator?.cancel()
        // Sends the finish signal used by the guide-sound observer; the player is then stopped,
        // released and nulled directly, so a recreated view builds a new one.
        guiDanceViewModel.secondStringData.value = "finish_status"
        exoPlayer?.stop()
        exoPlayer?.release()
        exoPlayer = null
        mainHandler.removeCallbacksAndMessages(null)
        TriggerManager.clear()
        recommendDialogHelper?.releaseVoice()
        // Pairs with addObserver in setListeners; without this, the process-wide lifecycle would
        // keep a reference to this fragment after its view is gone.
        ProcessLifecycleOwner.get().lifecycle.removeObserver(appForegroundObserver)
    }

    /**
     * The secondStringData observer pauses the guide sound when it sees "pause_status".
     */
    override fun onPause() {
        super.onPause()
        guiDanceViewModel.secondStringData.value = "pause_status"
    }

    /**
     * Runs on every return to the page, so coming back from a lesson or web page reloads data when
     * refreshType allows it, and rechecks the long-camp remind.
     */
    override fun onResume() {
        super.onResume()
        ORT.resumePreExtract()
        ORT.preExtract(requireContext())
        // Warms the game process with a caller tag before the user picks a lesson, so launchLesson
        // can open faster.
        CocosWarmProcessManager.warmUpGuaranteedCocosProcess(requireContext(), "breakthrough_group_v31")
        loadData()
        checkLongCampRemind()
        // The observer turns this into playWhenReady = true, which resumes a paused guide sound.
        guiDanceViewModel.secondStringData.value = "resume_status"
    }


    /**
     * Sets up a horizontal list with no reverse layout and keeps both the layout manager and the
     * adapter in fields for later use.
     */
    private fun setupView() {
        val recyclerView = binding.breakThroughRv
        recyclerView.layoutManager = LinearLayoutManager(
            context,
            RecyclerView.HORIZONTAL,
            false,
        ).also {
            layoutManager = it
        }
        recyclerView.adapter = BreakThroughLandGroupAdapter(breakThroughViewModel).also {
            adapter = it
        }
        // Failures while checking the notch are printed and ignored, so the page still opens
        // without padding adjustments.
        try {
            observeFitScreen()
        } catch (throwable: Exception) {
            throwable.printStackTrace()
        }
        UtilFitPadView.setViewWidth(binding.backIv, com.talreto.common.android.lib.R.dimen.size_32)
    }

    /**
     * Loads guidance for key "31" and registers the LiveData observers. It builds the recommend
     * and VIP dialog helpers against the host activity and starts listening for the add-teacher
     * dialog.
     */
    private fun initHelpers() {
        guiDanceViewModel.loadGuidanceInfo("31")
        observeViewModels()
        observeBookRecyclerVisibility()
        recommendDialogHelper = RecommendDialogHelper(activity)
        vipDialogHelper = VipDialogHelper(activity)
        registerAddTeacherHelper()
    }

    /**
     * Queries the roadmap list only when refreshType is not NONE. The remaining requests
     * (pull-card remind, order deduction, benefits, add-teacher detail and kipper info) run on
     * every call.
     */
    private fun loadData() {
        if (breakThroughViewModel.refreshType != RefreshType.NONE) {
            breakThroughViewModel.queryLessonListV31(
                {
                    // The indicator appears only if the request is still running after one second,
                    // so fast responses show no loading flash; both the error path and the
                    // breakThroughInfoV3 observer remove this pending post.
                    mainHandler.postDelayed({ showLoadingDialog() }, 1000L)
                },
                {
                    mainHandler.removeCallbacksAndMessages(null)
                    hideLoadingDialog()
                    // The failure callback may arrive after the view is destroyed, so the
                    // empty/error layout is updated only while the binding exists.
                    if (_binding != null) {
                        updateEmptyState()
                    }
                    reportPageError(false, it)
                },
                { handleRefreshSuccess(it) },
            )
        }
        // Shows the add-teacher dialog only once: the hasShowAddTeacher flag is set before the
        // dialog opens, so later loads skip it.
        breakThroughViewModel.needPullCarding("31", {
            if (it.needRemindBuyLongCamp == true && !Store.Config.hasShowAddTeacher) {
                Store.Config.hasShowAddTeacher = true
                showAddTeacherDialog(it)
                CourseListTrack.trackDialogView("2")
            }
        })
        breakThroughViewModel.deduceUserByOrder()
        CommonServices.queryBenefitByType()
        setupAddTeacherDetail()
        // The first callback passes null, which hides every kipper view. The second shows the tip
        // based on the returned info.
        breakThroughViewModel.bckKipperInfo("31", { showKipperTip(null) },
            { showKipperTip(it) })
    }

    /**
     * If the user closed the banner earlier, it stays hidden and no request is made. Otherwise the
     * request decides visibility, and failure hides the banner.
     */
    private fun setupAddTeacherDetail() {
        if (Store.Config.addTeacherClose) {
            binding.addTeacherLayout.visibility = View.GONE
            return
        }
        breakThroughViewModel.listBizAddTeacherDetail({ detailBean ->
            if (!detailBean.addedTeacher) {
                binding.addTeacherLayout.visibility = View.VISIBLE
                CourseListTrack.trackOthersEvent46902()
            } else {
                binding.addTeacherLayout.visibility = View.GONE
            }
            // Set on each successful load, replacing the previous listener, so the jump always
            // uses the latest redirectUrl.
            binding.addTeacherIv.setOnClickListener {
                SchemaController.handleJump(
                    activity,
                    detailBean.redirectUrl,
                )
                CourseListTrack.trackOthersEvent46903()
            }
        }, {
            binding.addTeacherLayout.visibility = View.GONE
        })
    }

    /**
     * Only clears the error dialog and reports success. The list itself is rebuilt by the
     * breakThroughInfoV3 observer, so the info argument is not used here.
     */
    private fun handleRefreshSuccess(info: BreakThroughInfoV3?) {
        dismissRefreshErrorDialog()
        reportPageError(true, null)
    }


    /**
     * Flattens the groups into adapter rows: 0 lesson, 1 parents-must-see entry, 2 unit header, 3
     * expand book, 4 prepare task. A group's books are added even when it has no lessons, but its
     * header, tasks and lessons are added only when it has lessons. Example: groups A and B both
     * with lessons and a parents URL give [parents, A tasks, A lessons, A books, header B, B
     * tasks, B lessons, B books].
     */
    private fun populateList() {
        val info = breakThroughViewModel.breakThroughInfoV3.value
                ?: return
        if (info.groups.isNullOrEmpty()) {
            return
        }
        // A full refresh clears the adapter first, so the list is rebuilt from empty instead of
        // updated in place.
        if (breakThroughViewModel.refreshType == RefreshType.REFRESH_ALL) {
            adapter?.setList(emptyList())
        }
        // Must run before the observer clears lastLesson, because both dialog checks compare
        // against the lesson launched before leaving the page.
        showFinishBackDialog()
        breakThroughViewModel.currentLesson = info.lastGameLevel
        val groupList = info.groups
        val array = ArrayList<ExtendItem>()
        // The first group with lessons gets the parents entry in place of its unit header; the
        // flag then goes false, so later groups get normal headers.
        var insertParentMustSee = !info.parentsMustSeeUrl.isNullOrBlank()
        groupList?.forEachIndexed { index, unit ->
            if (!unit.lessons.isNullOrEmpty()) {
                if (insertParentMustSee) {
                    array.add(ExtendItem(info.parentsMustSeeUrl ?: "", 1))
                    insertParentMustSee = false
                } else {
                    array.add(
                        ExtendItem(
                            buildUnitBean(unit, index == 0),
                            2,
                        ),
                    )
                }
                // 准备任务
                unit.readPrepare?.bckV3RoadmapExperienceTaskEntranceDtos?.forEachIndexed { taskIndex, prepare ->
                    val task = prepare as TaskEntranceBean
                    // Each task gets its own copy of the group's readPrepare and a 1-based
                    // position, so task 0 in the source list shows as 1.
                    task.readPrepare = unit.readPrepare?.copy()
                    task.index = taskIndex + 1
                    array.add(ExtendItem(task, 4))
                }

                unit.lessons?.forEach {
                    array.add(ExtendItem(it, 0))
                }
                // Each group with a readPrepare overwrites the view-model value, so the last such
                // group wins. lessons!![0] is reached only inside the non-empty lessons check.
                if (unit.readPrepare != null) {
                    breakThroughViewModel.readPrepare = unit.readPrepare
                    CourseTrack.trackPrepareTaskModuleSlip("12", "", unit.lessons!![0].campId)
                }
            }
            val books = unit.books
            if (!books.isNullOrEmpty()) {
                books.forEach {
                    array.add(ExtendItem(it, 3))
                }
            }
        }
        // Sets selectedIndex to the row of the lesson to focus, or -1, before the adapter receives
        // the rows.
        restoreLastPosition(array)
        UtilLog.d("BreakThroughLandGroupFragmentV31", "lastGamePosition = ${breakThroughViewModel.selectedIndex}")
        adapter?.setList(array)
        // Scrolls only on a full refresh and when the target row is past index 0. The offset
        // assumes an item is 26% of the longer screen side and centers it: on a 2000x1200 screen,
        // itemWidth is 520 and the offset is (2000 - 520) / 2 = 740.
        if (breakThroughViewModel.selectedIndex > 0 && breakThroughViewModel.refreshType == RefreshType.REFRESH_ALL) {
            val max = max(UtilScreen.screenWidth, UtilScreen.screenHeight)
            val itemWidth = max * 0.26f
            layoutManager?.scrollToPositionWithOffset(
                breakThroughViewModel.selectedIndex,
                (max - itemWidth.toInt()) / 2,
            )
        }
    }

    /**
     * Registers a callback with the view model; a null bean shows nothing, and a null type is
     * passed as 0.
     */
    private fun registerAddTeacherHelper() {
        breakThroughViewModel.queryAddTeacherDialog({ bean, type ->
            if (bean != null) {
                AddTeacherDialogHelper.showAddTeacherDialog(bean, type ?: 0, activity as? AppCompatActivity)
            }
        })
    }

    /**
     * Runs only when the lesson launched before leaving is now finished. A recommend dialog for
     * the group's first purchased book takes priority and returns; otherwise the server decides
     * whether to show the finish-course dialog.
     */
    private fun showFinishBackDialog() {
        if (findFinishedLesson() == null) {
            return
        }
        val purchased = findPurchasedBook()
        if (purchased != null && recommendDialogHelper?.shouldShowRecommendDialog(
                purchased,
            ) == true
        ) {
            recommendDialogHelper?.showRecommendDialog(
                purchased, true,
                {
                    SchemaController.handleJump(requireActivity(), buildBookUrl(purchased))
                    CourseListTrack.trackRecommendPopUpClick(purchased, "", "")
                },
                HandleShowFinishBackDialogCloseAction(purchased),
            )
            CourseListTrack.trackRecommendPopUpView(purchased, "")
            return
        }
        breakThroughViewModel.remindAndCustomerService(
            "31",
            { info ->
                if (info.enableShow == true) {
                    showFinishCourseDialog(info)
                }
            },
        )
    }


    /**
     * Every click handler checks isFastClick first. Handlers that open pages which can change
     * progress set refreshType to REFRESH_ALL or REFRESH_CLICK; ones that cannot set NONE, so the
     * next onResume skips the list query.
     */
    private fun setListeners() {
        binding.backIv.setOnClickListener {
            if (isFastClick()) {
                return@setOnClickListener
            }
            handleBackPress()
            // Setting isLoading false hides the gesture hint and, through the observer, sends the
            // finish signal that stops the guide sound.
            breakThroughViewModel.isLoading.value = false
        }
        binding.reviewEntrance.setOnClickListener {
            if (isFastClick()) {
                return@setOnClickListener
            }
            breakThroughViewModel.refreshType = RefreshType.NONE
            Navigator.toTreeReviewH5(activity)
            CourseListTrack.trackBackRoadmapPageView()
        }
        binding.punchCardIv.setOnClickListener {
            if (isFastClick()) {
                return@setOnClickListener
            }
            breakThroughViewModel.refreshType = RefreshType.NONE
            openPunchCardPage()
            CourseListTrack.trackReadingActivitiesClick()
            breakThroughViewModel.isLoading.value = false
        }

        binding.purchaseIv.setOnClickListener {
            if (isFastClick()) {
                return@setOnClickListener
            }
            breakThroughViewModel.refreshType = RefreshType.REFRESH_ALL
            openPresalePage()
            CourseListTrack.trackReadingActivitiesView()
            breakThroughViewModel.isLoading.value = false
        }
        binding.levelListIv.setOnClickListener {
            if (isFastClick()) {
                return@setOnClickListener
            }
            breakThroughViewModel.refreshType = RefreshType.NONE
            // The level list opens only when the current info carries a level list URL; otherwise
            // the click only clears isLoading.
            val binfoV3 = breakThroughViewModel.breakThroughInfoV3.value
            if (binfoV3 != null && binfoV3.bckLevelListUrl != null) {
            BckLevelRouter.openBckLevel("3.1", SetListenerOpenLevelAction(this))
            }
            breakThroughViewModel.isLoading.value = false
        }

        // The main render path. It fires for every posted value, null included, and always cancels
        // the delayed loading indicator first.
        breakThroughViewModel.breakThroughInfoV3.observe(viewLifecycleOwner) { info ->
            CourseListTrack.trackRoadmapPageView(
                "",
                breakThroughViewModel.gameVersion,
                campId = info?.campId,
                semesterRef = info?.semesterId,
            )
            mainHandler.removeCallbacksAndMessages(null)
            hideLoadingDialog()
            // Clears selectedIndex and readPrepare so populateList and updateGestureAnim work only
            // from the new data.
            resetSelection()

            val groupList = info?.groups
            // Null info or no groups shows the network error layout instead of the list.
            if (groupList.isNullOrEmpty()) {
                showContent(false)
                return@observe
            }
            showContent(true)
            // info is non-null here because a null info would have made groupList null and
            // returned above.
            applyBreakThroughInfo(info!!)
            // Cleared after applyBreakThroughInfo so the finish-back checks in populateList could
            // still read the lesson launched last.
            breakThroughViewModel.lastLesson = null
            showGuidanceDialog()
            // Reset last: applyBreakThroughInfo writes breakThroughLevel, whose observer sets
            // REFRESH_ALL synchronously through setValue, and this line brings it back to NONE.
            breakThroughViewModel.refreshType = RefreshType.NONE
        }

        userSettingViewModel.unlockModeSettings.observe(viewLifecycleOwner) { settings ->
            if (settings != null) {
                // isOpen of 1 means on; null or any other value means off.
                breakThroughViewModel.postFlag((settings.isOpen ?: 0) == 1)
            }
        }

        userSettingViewModel.currentDifficultSetting.observe(viewLifecycleOwner) { settings ->
            settings?.quotaValue?.let {
                breakThroughViewModel.postQuota(it)
            }
        }

        // Copied once when listeners are set, after onCreate has filled lessonVersion.
        adapter?.sourcePage = breakThroughViewModel.lessonVersion ?: ""

        adapter?.onCourseClickListener = setOnCourseClickListener@{
            if (isFastClick()) {
                return@setOnCourseClickListener
            }
            handleLessonClick(it)
        }

        // Marks the refresh as click-driven before handling the book, since buying or reading may
        // change the roadmap.
        adapter?.onExpandClickListener = setOnExpandClickListener@{
            if (isFastClick()) {
                return@setOnExpandClickListener
            }
            breakThroughViewModel.refreshType = RefreshType.REFRESH_CLICK
            breakThroughViewModel.isLoading.value = false
            CourseListTrack.trackRoadmapBookClick(it)
            handleExpandClick(it)
        }

        adapter?.onReadPrepareListener = setOnReadPrepareListener@{
            if (isFastClick()) {
                return@setOnReadPrepareListener
            }
            breakThroughViewModel.isLoading.value = false
            breakThroughViewModel.refreshType = RefreshType.NONE
            this.breakThroughViewModel.readPrepare?.let {
                openReadPrepare(it)
            }
        }

        // A non-zero taskType either toasts "already completed" or jumps to its link. Type 0 opens
        // the link in the landscape web page with its own background. A blank link does nothing in
        // both branches.
        adapter?.onPrepareNewListener = setOnPrepareNewListener@{
            if (isFastClick()) {
                return@setOnPrepareNewListener
            }
            // Set before the checks, so even a blocked or completed task forces a full reload on
            // the next resume.
            breakThroughViewModel.refreshType = RefreshType.REFRESH_ALL

            if (it.taskType != 0) {
                if (it.hasCompleted == true) {
                    UtilToast.showSafe("准备任务已完成等待开营~", context)
                } else {
                    val linkUrl = it.linkUrl
                    if (linkUrl.isNullOrBlank()) {
                        return@setOnPrepareNewListener
                    }
                    SchemaController.handleJump(activity, linkUrl)
                }
                return@setOnPrepareNewListener
            }
            val url = it.linkUrl
            if (url.isNullOrBlank()) {
                return@setOnPrepareNewListener
            }
            WebViewLandActivity.start(activity, url, R.drawable.bg_land_group_web)
        }
        adapter?.onParentsSeeClickListener = setOnParentsSeeClickListener@{
            if (isFastClick()) {
                return@setOnParentsSeeClickListener
            }
            breakThroughViewModel.refreshType = RefreshType.NONE
            breakThroughViewModel.isLoading.value = false
            breakThroughViewModel.breakThroughInfoV3.value?.parentsMustSeeUrl?.let {
                // Adds entrance=1 to the parents URL before opening it in the landscape web page.
                WebViewLandActivity.start(activity, UrlParamBuilder.appendParams(it, hashMapOf("entrance" to "1")))
            }
        }

        // Forces REFRESH_ALL, because loadData would otherwise skip the list query when
        // refreshType is NONE.
        binding.networkErrorLayout.retryBtn.setOnClickListener {
            breakThroughViewModel.refreshType = RefreshType.REFRESH_ALL
            loadData()
        }

        // Updates the level title whenever breakThroughLevel changes, including the write made in
        // applyBreakThroughInfo. Each change also marks the next resume for a full refresh.
        StoreManager.breakThroughLevel().observe(viewLifecycleOwner) {
            it?.let {
                if (_binding != null) {
                    breakThroughViewModel.refreshType = RefreshType.REFRESH_ALL
                    setLevelTitle(it)
                }
            }
        }

        // Keeps the gesture hint attached to its target card as the list scrolls; exceptions while
        // locating views are printed and ignored.
        binding.breakThroughRv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                try {
                    updateGestureAnim()
                } catch (throwable: Exception) {
                    throwable.printStackTrace()
                }
            }
        })
        // Lets a return from background force a full reload; removed in onDestroyView.
        ProcessLifecycleOwner.get().lifecycle.addObserver(appForegroundObserver)

        // Hides the banner and stores the closed flag, which makes setupAddTeacherDetail skip the
        // banner on later loads.
        binding.addTeacherCloseIv.setOnClickListener {
            binding.addTeacherLayout.visibility = View.GONE
            Store.Config.addTeacherClose = true
        }
        // Local function shared by the tip bubble and the kipper icon, so both open the same chat
        // with the same fast-click guard.
        fun kipperClick(view: View) {
            if (isFastClick()) {
                return
            }
            Navigator.toIntelligentChat(
                activity, "", "",
                UtilDevice.isTablet(MainApplication.app)
            )
            CourseListTrack.trackOthersEvent46904()
        }
        binding.kipperPopLayout.setOnClickListener(::kipperClick)
        binding.kipperView.setOnClickListener(::kipperClick)
        binding.readingSettingsEntrance.setOnClickListener {
            if (isFastClick()) {
                return@setOnClickListener
            }
            showReadingSettingsDialog()
        }
    }

    /**
     * The return inside let leaves the whole function; nothing happens when the info or its
     * presale URL is missing.
     */
    private fun openPresalePage() {
        breakThroughViewModel.breakThroughInfoV3.value?.let {
            if (it.lessonPresaleUrl.isNullOrBlank()) {
                return
            }
            SchemaController.handleJump(activity, it.lessonPresaleUrl)
        }
    }

    /**
     * Builds a cash-back URL from the semester id. A missing id returns early; an id that does not
     * parse as Long throws inside the try, and the exception is printed.
     */
    private fun openPunchCardPage() {
        breakThroughViewModel.breakThroughInfoV3.value?.let {
            if (it.semesterId.isNullOrBlank()) {
                return
            }
            try {
                val eventJson = HomePageUserCashBackInfoBean(
                    semesterRef = it.semesterId!!.toLong(),
                )
                val content = CashBackUrlBuilder.buildCashBackUrl(listOf(eventJson))
                SchemaController.handleJump(activity, content)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Builds a settings dialog seeded from the current flag and quota values. Each change is sent
     * to the settings view model and copied into breakThroughViewModel in a success callback.
     */
    private fun showReadingSettingsDialog() {
        // Local and captured by the close listener; it is assigned only after the dialog is built,
        // so the listener reads the final instance.
        var dialog: CommonDialog? = null
        val settingsBinding = SettingItemBinding.inflate(LayoutInflater.from(requireContext()))
        settingsBinding.switchButton.isChecked = breakThroughViewModel.flagData.value ?: false
        settingsBinding.radioGroup.check(
            if (breakThroughViewModel.quotaData.value == "2.0") {
                R.id.radio_button_on
            } else {
                R.id.radio_button_off
            },
        )
        settingsBinding.avatarImage.setOnClickListener {
            dialog?.dismissAllowingStateLoss()
        }
        // The flag is posted only from the update's success callback, so a failed update leaves
        // the view-model value as it was.
        settingsBinding.switchButton.setOnCheckedChangeListener { _, isChecked ->
            userSettingViewModel.updateLessonLockModeSettings(
                isChecked,
                { breakThroughViewModel.postFlag(isChecked) },
            )
        }
        settingsBinding.radioGroup.setOnCheckedChangeListener { _, checkedId ->
            val speed = when (checkedId) {
                R.id.radio_button_on -> ""
                R.id.radio_button_off -> ""
                else -> ""
            }
            userSettingViewModel.updateDifficultSetting(speed, {}) {
                breakThroughViewModel.postQuota(speed)
            }
            GeneralTrack.trackChoiceReadDifficulty(speed)
        }
        // Shown only while attached to an activity; otherwise the dialog is built and dropped.
        val newDialog = CommonDialog.newInstance(
            settingsBinding.root,
            cancelableOnTouchOutside = true,
        )
        dialog = newDialog
        activity?.let {
            newDialog.show(it.supportFragmentManager, CommonDialog::class.java.simpleName)
        }
    }

    private fun dismissSettingsDialogFromRoadmap() {
        dialog?.dismissAllowingStateLoss()
    }

    /**
     * Shows nothing unless both the roadmap info and the deduced order result are loaded. Buying
     * from the dialog sets REFRESH_ALL before jumping to the purchase URL.
     */
    private fun showBuyExpandDialog(book: GameExpandBook) {
        val v3Info = breakThroughViewModel.breakThroughInfoV3.value ?: return
        StoreManager.deduceUserByOrderRet().value ?: return
        CourseListTrack.trackExtensiveReadPopUpView(book)
        vipDialogHelper?.showRecommendDialog(v3Info, {
            breakThroughViewModel.refreshType = RefreshType.REFRESH_ALL
            SchemaController.handleJump(activity, v3Info.purchaseUrl)
        }, ShowBuyExpandDialogCloseAction(book))
    }

    /**
     * Copies the group fields the header row needs, plus whether this is the first group.
     */
    private fun buildUnitBean(unit: GameLessonGroup, isFirst: Boolean): UnitBean {
        return UnitBean(
            unit.groupId, unit.sentenceNum, unit.vocabularyNum,
            unit.bookNum, unit.unitName, unit.readPrepare, isFirst,
        )
    }

    /**
     * The checks run in order: not purchased, not started, locked. Each blocks only on an explicit
     * false, so a null field passes. Past them, the book is stored on the view model and either a
     * recommend dialog or a direct jump to the book opens.
     */
    private fun handleExpandClick(book: GameExpandBook) {
        if (book.purchased == false) {
            showBuyExpandDialog(book)
            return
        }
        if (book.started == false) {
            UtilToast.showSafe(UtilResource.getString(R.string.bckv_course_book_not_started_toast), context)
            return
        }
        if (book.unLocked == false) {
            UtilToast.showSafe(UtilResource.getString(R.string.bckv_course_book_is_locked), context)
            return
        }
        breakThroughViewModel.expandBook = book
        recommendDialogHelper?.apply {
            if (shouldShowRecommendDialog(book)) {
                showRecommendDialog(
                    book, false,
                    {
                        SchemaController.handleJump(requireActivity(), buildBookUrl(book))
                        CourseListTrack.trackRecommendPopUpClick(book, "", "")
                    },
                    HandleClickExpandCloseAction(book),
                )
                CourseListTrack.trackRecommendPopUpView(book, "")
            } else {
                SchemaController.handleJump(requireActivity(), buildBookUrl(book))
            }
        }
    }

    /**
     * Decides how a lesson tap is handled, in priority order: trial lessons launch at once; users
     * whose order says no 3.1 camp go to purchase; unpurchased lessons show the add-teacher
     * dialog; not-started and locked lessons show a centered toast. Only the rest launch, and each
     * branch sets the refresh mode for the return.
     */
    private fun handleLessonClick(lesson: GameLessonBean) {
        trackLessonClick(lesson)
        if (lesson.tryListening == true) {
            breakThroughViewModel.refreshType = RefreshType.REFRESH_ALL
            breakThroughViewModel.isLoading.value = false
            launchLesson(lesson)
            return
        }

        // Applies only when the order result is loaded and hasBuyThreeOneCamp is explicitly false;
        // a null value falls through to the per-lesson checks.
        val orderInfo = StoreManager.deduceUserByOrderRet().value
        if (orderInfo != null && orderInfo.hasBuyThreeOneCamp == false) {
            val purchaseUrl = breakThroughViewModel.breakThroughInfoV3.value?.purchaseUrl
            breakThroughViewModel.refreshType = RefreshType.REFRESH_ALL
            SchemaController.handleJump(activity, purchaseUrl)
            return
        }

        if (!lesson.purchased) {
            // Nothing is shown when the pull-card info has not loaded, but the click still
            // returns.
            breakThroughViewModel.needPullCarding.value?.let {
                showAddTeacherDialog(it)
                CourseListTrack.trackDialogView("1")
            }
            return
        }

        if (lesson.started == false) {
            val toast = Toast.makeText(
                requireContext(),
                getString(R.string.bckv_course_book_not_started_toast),
                Toast.LENGTH_SHORT,
            )
            toast.setGravity(Gravity.CENTER, 0, 0)
            toast.show()
            return
        }

        if (lesson.unLocked == false) {
            // Lesson category "2" uses its own locked message; every other category uses the
            // generic locked text.
            val hintMessageId = when (lesson.lessonCategory) {
                "2" -> R.string.bckv_course_book_not_started_test_toast
                else -> R.string.bckv_course_book_is_locked
            }
            val toast = Toast.makeText(requireContext(), getString(hintMessageId), Toast.LENGTH_SHORT)
            toast.setGravity(Gravity.CENTER, 0, 0)
            toast.show()
            return
        }

        trackNewbieGuideEnd(lesson)
        breakThroughViewModel.isLoading.value = false
        // Finished lessons launch without setting lastLesson, so no finish-back dialog follows. An
        // unfinished lesson is stored so that, after the next load, findFinishedLesson can tell
        // whether it was completed.
        if (lesson.finished) {
            launchLesson(lesson)
        } else if (lesson.todayStudyLimit == true) {
            showTodayLimitDialog()
        } else {
            breakThroughViewModel.lastLesson = lesson
            breakThroughViewModel.refreshType = RefreshType.REFRESH_CLICK
            launchLesson(lesson)
        }
    }

    /**
     * Asks the server whether to show a retain popup. If not, or if the request fails, the
     * activity finishes.
     */
    private fun handleBackPress() {
        breakThroughViewModel.queryNewcomerRetainPopup({
            if (it.isShow == true) {
                showNewUserRetainDialog(it)
            } else {
                activity?.finish()
            }
        }, {
            activity?.finish()
        })
    }

    /**
     * Both images close the dialog: the second jumps to the offer, and the first also finishes the
     * activity. runCatching keeps state-related exceptions from showing or dismissing from
     * crashing the page.
     */
    private fun showNewUserRetainDialog(info: NewUserRetainInfo) {
        val retainBinding = ImageCardBinding.inflate(LayoutInflater.from(requireActivity()))
        val dialog = CommonDialog.newInstance(retainBinding.root, 0, false, false, true, true)
        UtilImageCoil.load(retainBinding.secondImage, ImageUrlHelper.toScaledWebpUrl(info.imageUrl))
        retainBinding.secondImage.setOnClickListener {
            SchemaController.handleJump(activity, info.jumpUrl)
            runCatching {
                dialog.dismissAllowingStateLoss()
            }
            CourseTrack.trackDetentionPopupClick(info)
        }
        retainBinding.firstImage.setOnClickListener {
            runCatching {
                dialog.dismissAllowingStateLoss()
            }
            activity?.finish()
        }
        breakThroughViewModel.reportInfo("11")
        CourseTrack.trackDetentionPopupView(info)
        runCatching {
            activity?.let {
                dialog.showSafe(it.supportFragmentManager, "NewUserRetainDialog")
            }
        }
    }

    /**
     * Opens the prepare page with startDate and campId appended; null values become empty strings,
     * and a blank jumpUrl opens nothing.
     */
    private fun openReadPrepare(prepare: GameReadPrepare) {
        val url = prepare.jumpUrl
        if (url.isNullOrBlank()) {
            return
        }
        val realUrl = UrlParamBuilder.appendParams(
            prepare.jumpUrl,
            hashMapOf(
                "startDate" to (prepare.startDate?.toString() ?: ""),
                "campId" to (prepare.campId ?: ""),
            )
        )
        WebViewLandActivity.start(activity, realUrl)
        CourseListTrack.trackReadPreparationClick(prepare.campId, realUrl)
    }

    /**
     * Reports the click as the end of the newbie guide only while the gesture hint is visible,
     * that is, when the tap followed the guide.
     */
    private fun trackNewbieGuideEnd(lesson: GameLessonBean) {
        if (binding.gestureAnimView.visibility != View.VISIBLE) {
            return
        }
        UtilLog.d("BreakThroughLandGroupFragmentV31", "来自新手引导结束点击")
        CourseListTracker.trackAttendLessonClick(lesson.campId ?: "", lesson.lessonId ?: "")
    }

    private fun trackLessonClick(lesson: GameLessonBean) {
        CourseListTrack.trackLessonButtonClick(
            "", lesson.lessonId, lesson.purchased, lesson.todayStudyLimit, lesson.unLocked,
            lesson.finished, lesson.star, lesson.index, lesson.semesterId, lesson.campId,
        )
    }

    /**
     * Records the launch time before the jump so the game's init timing can be measured from this
     * moment.
     */
    private fun launchLesson(lesson: GameLessonBean) {
        CocosInitTimer.tsLaunch = SystemClock.elapsedRealtime()
        UtilLog.d(
            "BreakThroughLandGroupFragmentV31",
            "[InitPerf] launch  elapsed=${CocosInitTimer.tsLaunch}  lessonId=${lesson.lessonId}",
        )
        SchemaController.handleJump(requireActivity(), buildLessonUrl(lesson))
    }

    /**
     * Only the title is URI-encoded; the other values go into the query as their string forms,
     * with null campId and campus written as empty.
     */
    private fun buildLessonUrl(lesson: GameLessonBean): String {
        return "itingkid://wireless/great_eng?" +
                "bundleName=QMEnglish&" +
                "screenName=init&orientation=1&" +
                "lessonId=${lesson.lessonId}&" +
                "campRef=${lesson.campId ?: ""}&" +
                "lessonLevel=${lesson.lessonLevel}&" +
                "diamondNum=${lesson.star}&" +
                "lessonTitle=${Uri.encode(lesson.lessonTitle)}&" +
                "episodeStatus=${getEpisodeStatus(lesson)}&" +
                "tryListening=${lesson.tryListening}&" +
                "campus=${lesson.campus ?: ""}"
    }

    /**
     * Opens the picture-book scene for one book, with episode status taken from the book.
     */
    private fun buildBookUrl(book: GameExpandBook): String {
        return "itingkid://wireless/great_eng?" +
                "bundleName=PictureBook&" +
                "sceneName=newUnitList&" +
                "orientation=1&" +
                "bookId=${book.bookId}&" +
                "BckCourseVersion=3.1&" +
                "appVersion=4.7.9&" +
                "episodeStatus=${getEpisodeStatusHBG(book)}"
    }

    /**
     * Tapping the button or anywhere on the view dismisses; the local dialog is captured by both
     * listeners and assigned after creation.
     */
    private fun showTodayLimitDialog() {
        var dialog: CommonDialog? = null
        val view = View.inflate(requireContext(), R.layout.bind_button_image_text, null)
        val dialogBinding = ButtonImageTextBinding.bind(view)
        dialogBinding.actionButton.setOnClickListener {
            dialog?.dismiss()
        }
        view.setOnClickListener {
            dialog?.dismiss()
        }
        dialogBinding.actionButton.setTouchSpringAnimation(0.98f)
        val newDialog = CommonDialog.newInstance(
            view,
            cancelable = true,
            cancelableOnTouchOutside = true,
        )
        dialog = newDialog
        activity?.let {
            newDialog.show(it.supportFragmentManager, CommonDialog::class.java.simpleName)
        }
    }

    /**
     * Returns the fresh copy of lastLesson only if it was unfinished when launched and is finished
     * in the current data. Example: lastLesson L5 with finished=false, reloaded groups contain L5
     * with finished=true, so that copy is returned.
     */
    private fun findFinishedLesson(): GameLessonBean? {
        val lastLesson = breakThroughViewModel.lastLesson
        if (lastLesson != null && !lastLesson.finished) {
            val groups = breakThroughViewModel.breakThroughInfoV3.value?.groups
            groups?.forEach {
                it.lessons?.forEach { finished ->
                    if (finished.lessonId == lastLesson.lessonId && finished.finished) {
                        return finished
                    }
                }
            }
        }
        return null
    }

    /**
     * Fills the dialog from the server info, with count formatted into a string resource. The
     * action button and the cover image both dismiss, set REFRESH_ALL and jump to the same URL,
     * while the icon image only dismisses.
     */
    private fun showFinishCourseDialog(info: FinishOneCourseInfo) {
        var dialog: CommonDialog? = null

        val dialogBinding = ActionPanelBinding.inflate(LayoutInflater.from(requireContext()))
        UtilImageCoil.load(dialogBinding.closeImage, ImageUrlHelper.toScaledWebpUrl(info.cover))
        dialogBinding.actionButton.text = info.buttonDesc
        dialogBinding.subtitleText.text = info.descPre
        dialogBinding.captionText.text = getString(R.string.break_through_finish_course_back_count, info.count)
        dialogBinding.footerText.text = info.descSuf

        dialogBinding.iconImage.setOnClickListener {
            dialog?.dismiss()
        }
        dialogBinding.actionButton.setOnClickListener {
            dialog?.dismiss()
            breakThroughViewModel.refreshType = RefreshType.REFRESH_ALL
            SchemaController.handleJump(activity, info.jumpUrl)
            CourseListTrack.trackAfterClassPopupClick()
        }
        dialogBinding.closeImage.setOnClickListener {
            dialog?.dismiss()
            breakThroughViewModel.refreshType = RefreshType.REFRESH_ALL
            SchemaController.handleJump(activity, info.jumpUrl)
            CourseListTrack.trackAfterClassPopupClick()
        }

        dialogBinding.actionButton.setTouchSpringAnimation(0.98f)

        val newDialog = CommonDialog.newInstance(
            dialogBinding.root,
            cancelableOnTouchOutside = true,
        )
        dialog = newDialog
        activity?.let {
            newDialog.show(it.supportFragmentManager, CommonDialog::class.java.simpleName)
        }
        CourseListTrack.trackAfterClassPopupView()
    }

    /**
     * The first image dismisses and opens the punch-card page only when needPunchCard is true; the
     * second sets REFRESH_ALL and jumps to the add-teacher URL.
     */
    private fun showAddTeacherDialog(info: NeedPullCardingInfo) {
        var dialog: CommonDialog? = null
        val dialogBinding = TwoImageBinding.inflate(LayoutInflater.from(requireContext()))
        UtilImageCoil.load(dialogBinding.secondImage, ImageUrlHelper.toScaledWebpUrl(info.picUrl))
        dialogBinding.firstImage.setOnClickListener {
            dialog?.dismiss()
            if (info.needPunchCard == true) {
                openPunchCardPage()
            }
            CourseListTrack.trackDialogClickButton("0")
        }
        dialogBinding.secondImage.setOnClickListener {
            dialog?.dismiss()
            breakThroughViewModel.refreshType = RefreshType.REFRESH_ALL
            SchemaController.handleJump(activity, info.addTeacherUrl)
            CourseListTrack.trackDialogClickButton("1")
        }
        val newDialog = CommonDialog.newInstance(
            dialogBinding.root,
            cancelableOnTouchOutside = true,
        )
        dialog = newDialog
        activity?.let {
            newDialog.show(it.supportFragmentManager, CommonDialog::class.java.simpleName)
        }
    }

    /**
     * Finds the adapter row of the lesson to focus. courseVersion is a one-shot lesson id that
     * wins when set and is cleared on every call; otherwise the last played level's lessonId is
     * used. Example: rows [parents, task, L1, L2] with target L2 give selectedIndex 3, and no
     * match leaves -1.
     */
    private fun restoreLastPosition(items: List<ExtendItem>) {
        breakThroughViewModel.selectedIndex = -1
        val finck = breakThroughViewModel.courseVersion

        val lessonId = if (!finck.isNullOrBlank()) {
            breakThroughViewModel.courseVersion
        } else {
            breakThroughViewModel.breakThroughInfoV3.value?.lastGameLevel?.lessonId
        }
        breakThroughViewModel.courseVersion = ""

        if (items.isEmpty() || lessonId.isNullOrBlank()) {
            return
        }
        var iIndex = -1
        items.forEachIndexed { index, any ->
            if (iIndex < 0 && any.viewType == 0) {
                val lesson = any.data as? GameLessonBean
                if (lesson?.lessonId == lessonId) {
                    iIndex = index
                }
            }
        }
        breakThroughViewModel.selectedIndex = iIndex
    }

    private fun resetSelection() {
        breakThroughViewModel.selectedIndex = -1
        breakThroughViewModel.readPrepare = null
    }

    /**
     * Called after a failed load. With no earlier groups, the error layout shows; with old data
     * still present, the list stays and a retry dialog opens over it.
     */
    private fun updateEmptyState() {
        val groups = breakThroughViewModel.breakThroughInfoV3.value?.groups
        if (groups.isNullOrEmpty()) {
            showContent(false)
        } else {
            showContent(true)
            showRefreshErrorDialog()
        }
    }

    private fun showContent(hasContent: Boolean) {
        if (hasContent) {
            binding.networkErrorLayout.root.visibility = View.GONE
            binding.contentLayout.visibility = View.VISIBLE
        } else {
            binding.networkErrorLayout.root.visibility = View.VISIBLE
            binding.contentLayout.visibility = View.GONE
        }
    }

    /**
     * Shows at most one retry dialog. An existing one found by tag is adopted into the field, and
     * a still-added field instance blocks a second show.
     */
    private fun showRefreshErrorDialog() {
        val activity = activity ?: return
        val fragmentManager = activity.supportFragmentManager
        val existing = fragmentManager.findFragmentByTag("course_refresh_error_dialog") as? CommonDialog
        if (existing != null && existing.isAdded) {
            refreshErrorDialog = existing
            return
        }
        if (refreshErrorDialog?.isAdded == true) {
            return
        }
        val errorBinding = ImageInfoBinding.inflate(LayoutInflater.from(activity))
        errorBinding.extVideoDesc.setText(R.string.lesson_list_retry_msg)
        errorBinding.extVideoTitle.setText(com.baijiayun.groupclassui.R.string.cancel)
        errorBinding.imageCount.setText(R.string.course_refresh_retry)
        val errorDialog = CommonDialog.newInstance(
            errorBinding.root,
            cancelableOnTouchOutside = true,
            isFullScreen = true,
        )
        errorBinding.extVideoTitle.setOnClickListener {
            dismissRefreshErrorDialog()
        }
        // Retry closes the dialog and forces a full reload, since loadData skips the list query
        // under NONE.
        errorBinding.imageCount.setOnClickListener {
            dismissRefreshErrorDialog()
            breakThroughViewModel.refreshType = RefreshType.REFRESH_ALL
            loadData()
        }
        refreshErrorDialog = errorDialog
        errorDialog.showSafe(fragmentManager, "course_refresh_error_dialog")
    }

    /**
     * Runs at most until the view-model finished flag is set; every delivered guidance value sets
     * it, whether or not a popup is shown.
     */
    private fun showGuidanceDialog() {
        if (breakThroughViewModel.finished) {
            return
        }
        guiDanceViewModel.guidanceInfo.observe(viewLifecycleOwner) {
            // Only user group 2 with a non-empty popup list gets the guide, and only while this
            // view still exists.
            if (it.userGroup == 2) {
                // 需要展示
                val poupInfo = it.popupList
                if (!poupInfo.isNullOrEmpty() && _binding != null) {
                    // 未结束，还在当前页面
                    triggerGuidanceDialog()
                    breakThroughViewModel.finished = true
                    return@observe
                }
            }
            UtilLog.d("BreakThroughLandGroupFragmentV31", "guiDanceInfo is empty.")
            breakThroughViewModel.finished = true
        }
    }

    /**
     * Queues the guide through the pop trigger queue, so it may run later; the binding check skips
     * it if the view is already destroyed.
     */
    private fun triggerGuidanceDialog() {
        attachPopTrigger("user_guide_dialog", priority = 201) {
            if (_binding == null) return@attachPopTrigger
            GuidanceFragment.show2(childFragmentManager)
        }
    }

    private val appForegroundObserver = AppForegroundObserver()


    /**
     * Observes the process lifecycle, so ON_START fires when the whole app comes to the foreground
     * and marks the next resume for a full reload.
     */
    inner class AppForegroundObserver : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        private fun onAppForeground() {
            breakThroughViewModel.refreshType = RefreshType.REFRESH_ALL
        }
    }

    @SuppressLint("")
    private fun setLevelTitle(levelBean: LevelTitleBean) {
        if (!levelBean.levelName.isNullOrBlank()) {
            binding.levelTitleTv.text = UtilResource.getString(R.string.level_title_prefix) + " " + levelBean.levelName
        }
    }


    /**
     * isLoading drives the gesture hint: true shows it, plays it and moves it onto its target;
     * false hides it and sends the finish signal that stops the guide sound. Null values and calls
     * after the view is gone are ignored.
     */
    private fun observeViewModels() {
        breakThroughViewModel.isLoading.observe(viewLifecycleOwner) {
            UtilLog.d("BreakThroughLandGroupFragmentV31", "新手引导手势动画$it")
            if (it != null && _binding != null) {
                with(binding.gestureAnimView) {
                    if (it) {
                        visibility = View.VISIBLE
                        playAnimation()
                        try {
                            updateGestureAnim()
                        } catch (throwable: Exception) {
                            throwable.printStackTrace()
                        }
                    } else {
                        visibility = View.GONE
                        cancelAnimation()
                        guiDanceViewModel.secondStringData.value = "finish_status"
                    }
                }
            }
        }
        // Each non-empty URL plays as a guide sound. The player is built once with repeat off, and
        // later URLs only swap the media item before prepare and play.
        guiDanceViewModel.stringData.observe(viewLifecycleOwner) {
            UtilLog.d("BreakThroughLandGroupFragmentV31", "手势引导背景音$it")
            if (it.isNullOrEmpty()) {
                return@observe
            }
            val mediaItem = MediaItem.fromUri(it)
            if (exoPlayer == null) {
                exoPlayer =
                    context?.let { tx -> SimpleExoPlayer.Builder(tx).build() }
                exoPlayer?.apply {
                    setMediaItem(mediaItem)
                    repeatMode = Player.REPEAT_MODE_OFF
                    volume = volume
                }
            } else {
                exoPlayer?.setMediaItem(mediaItem)
            }
            exoPlayer?.prepare()
            exoPlayer?.play()
        }

        // Maps the lifecycle strings sent from onPause, onResume, onDestroyView and the isLoading
        // observer to pause, resume and stop-and-release on the player.
        guiDanceViewModel.secondStringData.observe(viewLifecycleOwner) {
            when (it) {
                "pause_status" -> {
                    exoPlayer?.pause()
                }

                "resume_status" -> {
                    exoPlayer?.playWhenReady = true
                }

                "finish_status" -> {
                    exoPlayer?.stop()
                    exoPlayer?.release()
                }
            }
        }
    }


    /**
     * Positions the gesture hint. If readPrepare has startDateShow, it targets row 0's group
     * container, but only while that row's prepare label is visible. Otherwise it targets the card
     * in selectedIndex, or row 1 when nothing is selected. Rows that are not laid out return no
     * holder, and the hint is hidden.
     */
    private fun updateGestureAnim() {
        if (_binding == null) {
            return
        }
        // Only an explicit false hides the hint here; a null isLoading still goes through
        // positioning.
        if (breakThroughViewModel.isLoading.value == false) {
            hideGestureAnim()
            return
        }
        if (breakThroughViewModel.readPrepare?.startDateShow == true) {
            val itemView = binding.breakThroughRv.findViewHolderForLayoutPosition(0)?.itemView
            val findViewById = itemView?.findViewById<View>(
                R.id.tvPrepare,
            )
            val findViewById2 = itemView?.findViewById<View>(
                R.id.groupContainer,
            )
            if (findViewById != null && findViewById.visibility == View.VISIBLE && findViewById2 != null) {
                playGestureAnim(findViewById2)
                return
            }
            hideGestureAnim()
            return
        }

        val findPosition =
            if (breakThroughViewModel.selectedIndex >= 0) {
                breakThroughViewModel.selectedIndex
            } else {
                1
            }
        val holder = binding.breakThroughRv.findViewHolderForLayoutPosition(findPosition)
        val itemV = holder?.itemView?.findViewById<View>(R.id.cardContainer)
        if (itemV != null) {
            playGestureAnim(
                itemV,
            )
        } else {
            hideGestureAnim()
        }
    }

    /**
     * Sets entrance visibility from the info, rebuilds the list, then publishes the level title.
     * The countdown shows only when the presale entry itself is shown with a non-blank URL and
     * countdown days.
     */
    private fun applyBreakThroughInfo(info: BreakThroughInfoV3) {
        if (_binding == null) {
            return
        }

        if (info.showPunchCardEntrance == true) {
            binding.punchCardIv.visibility = View.VISIBLE
            CourseListTrack.trackReadingActivitiesView()
        } else {
            binding.punchCardIv.visibility = View.GONE
        }

        if (info.showPresalePage == true) {
            if (!info.lessonPresaleUrl.isNullOrBlank()) {
                binding.purchaseIv.visibility = View.VISIBLE
                CourseListTrack.trackHomePurchaseButtonView()

                UtilImageCoil.load(
                    binding.purchaseIv,
                    ImageUrlHelper.toScaledWebpUrl(info.lessonPresaleIcon),
                    placeholder = R.drawable.course_card_placeholder,
                    error = R.drawable.course_card_placeholder,
                )
                if (info.showCountdown == true && !info.countDownDays.isNullOrBlank()) {
                    binding.countdownLayout.visibility = View.VISIBLE
                    binding.countdownTv.text = String.format(getString(R.string.purchase_go_class_lesson), info.countDownDays)
                } else {
                    binding.countdownLayout.visibility = View.GONE
                }
            } else {
                binding.purchaseIv.visibility = View.GONE
                binding.countdownLayout.visibility = View.GONE
            }
        } else {
            binding.purchaseIv.visibility = View.GONE
            binding.countdownLayout.visibility = View.GONE
        }

        UtilLog.d(
            "BreakThroughLandGroupFragmentV31",
            "是否显示ORT测评入口=${info.showReviewQuestion} isAppReview=${AppReviewChecker.isAppReview()}",
        )
        if (info.showReviewQuestion) {
            binding.reviewEntrance.visibility = View.VISIBLE
            CourseListTrack.trackBackRoadmapPageSlip()
        } else {
            binding.reviewEntrance.visibility = View.GONE
        }
        populateList()

        val bean = LevelTitleBean(
            info.level,
            info.lessonLevelName,
            true,
        )
        // Writing this LiveData triggers the breakThroughLevel observer in setListeners, which
        // sets the title and REFRESH_ALL before the caller resets refreshType to NONE.
        StoreManager.breakThroughLevel().value = bean
        if (!info.parentsMustSeeUrl.isNullOrBlank()) {
            CourseListTrack.trackParentsReadButtonShow()
        }
    }

    /**
     * Breathing animation for the tip bubble; cancelled before each new tip and in onDestroyView.
     */
    private var kipperAnimator: ValueAnimator? = null

    /**
     * Hides all kipper views when there is no info, showKipper is off or the app is in review
     * mode. The bubble shows at most once per day: its text must be non-blank and today's date is
     * stored when it appears. The animated icon loads only from a URL ending in ".json".
     */
    private fun showKipperTip(dto: KipperTipInfoDto?) {
        if (_binding == null) {
            return
        }
        kipperAnimator?.cancel()
        if (dto == null || !dto.showKipper || AppReviewChecker.isAppReview()) {
            binding.kipperAnimView.visibility = View.GONE
            binding.kipperView.visibility = View.GONE
            binding.kipperPopLayout.visibility = View.GONE
            return
        }
        CourseListTrack.trackKipperView()
        binding.kipperView.visibility = View.VISIBLE
        // 气泡提示 & 呼吸放大动画
        if (dto.showTip && shouldShowKipperTip()) {
            if (!dto.tipInfoText.isNullOrBlank()) {
                binding.kipperPopLayout.visibility = View.VISIBLE
                // Tablets get a larger start margin, 85dp versus 70dp, for the bubble.
                if (UtilDevice.isTablet(requireContext())) {
                    ImageCornerHelper.setMarginStart(
                        binding.kipperPopLayout,
                        NavigationBarUtil.dpToPx(MainApplication.app, 85f),
                    )
                } else {
                    ImageCornerHelper.setMarginStart(
                        binding.kipperPopLayout,
                        NavigationBarUtil.dpToPx(MainApplication.app, 70f),
                    )
                }
                val todayDate = UtilDate.getDateFormat(System.currentTimeMillis(), "")
                MmkvHolder.get()?.putString("kipper_tip_date", todayDate)
                binding.kipperTipTv.text = dto.tipInfoText

                // Scales the bubble from 1.0 to 1.1 over two seconds and back, forever, until
                // cancelled; the listener skips updates once the binding is gone.
                kipperAnimator = ValueAnimator.ofFloat(1.0f, 1.1f).apply {
                    duration = 2000L
                    repeatCount = ValueAnimator.INFINITE
                    repeatMode = ValueAnimator.REVERSE
                    addUpdateListener { animator ->
                        if (_binding == null) return@addUpdateListener
                        val value = animator.animatedValue as Float
                        binding.kipperPopLayout.scaleX = value
                        binding.kipperPopLayout.scaleY = value
                    }
                    start()
                }
            } else {
                binding.kipperPopLayout.visibility = View.GONE
            }
        } else {
            binding.kipperPopLayout.visibility = View.GONE
        }

        val kipperImage = dto.kipperImage
        if (!kipperImage.isNullOrBlank() && kipperImage.endsWith(".json")) {
            binding.kipperAnimView.visibility = View.VISIBLE
            binding.kipperAnimView.setAnimationFromUrl(kipperImage)
            binding.kipperAnimView.playAnimation()
        } else {
            binding.kipperAnimView.visibility = View.GONE
        }
    }



    /**
     * Returns true when no date is stored or the stored date differs from today's formatted date,
     * so the first load of each day shows the tip.
     */
    private fun shouldShowKipperTip(): Boolean {
        val lastDate = MmkvHolder.get()?.getString("kipper_tip_date", "")
        if (lastDate.isNullOrBlank()) return true
        val todayDate = UtilDate.getDateFormat(System.currentTimeMillis(), "")
        return todayDate != lastDate
    }

    /**
     * Picks a book to recommend after a lesson. In each group, the target index is the last lesson
     * with category "1", or the last lesson if none has it. If lastLesson sits at that index, the
     * group's first book is returned when it is purchased and unlocked. Example: categories [0, 1,
     * 1, 2] give index 2.
     */
    private fun findPurchasedBook(): GameExpandBook? {
        if (breakThroughViewModel.lastLesson == null) {
            return null
        }
        breakThroughViewModel.breakThroughInfoV3.value?.groups?.forEach { group ->
            var lastPurchased = (group.lessons?.size ?: 0) - 1
            group.lessons?.forEachIndexed { index, lesson ->
                if (lesson.lessonCategory == "1") {
                    lastPurchased = index
                }
            }
            group.lessons?.forEachIndexed { index, lesson ->
                if (index == lastPurchased && lesson.lessonId == breakThroughViewModel.lastLesson?.lessonId) {
                    val books = group.books
                    if (!books.isNullOrEmpty() && books[0].purchased == true && books[0].unLocked == true) {
                        return books[0]
                    }
                }
            }
        }
        return null
    }

    /**
     * Places the hint at the target's window position, shifted right by 80% of its width. A card
     * at (300, 200) with width 250 puts the hint at x = 500, y = 200. The view model's group
     * object is reused as scratch storage for coordinates and size.
     */
    private fun playGestureAnim(targetView: View) {
        binding.gestureAnimView.visibility = View.VISIBLE
        // Restarting an animation that is already running would reset it on every scroll callback,
        // so it only starts when idle.
        if (!binding.gestureAnimView.isAnimating) {
            binding.gestureAnimView.playAnimation()
        }
        val guideRect = breakThroughViewModel.group
        targetView.getLocationInWindow(guideRect.coordinates)
        guideRect.x = targetView.width
        guideRect.y = targetView.height
        binding.gestureAnimView.x = guideRect.coordinates[0] + guideRect.x * 0.80f
        binding.gestureAnimView.y = guideRect.coordinates[1].toFloat()
    }

    private fun hideGestureAnim() {
        binding.gestureAnimView.visibility = View.GONE
    }

    private fun hideLoadingDialog() {
        setLoadingIndicator(activity, false)
    }

    private fun showLoadingDialog() {
        setLoadingIndicator(activity, true)
    }

    /**
     * Falls back to a tag lookup when the field is empty, so a dialog shown before the field was
     * cleared can still be closed.
     */
    private fun dismissRefreshErrorDialog() {
        val dialog = refreshErrorDialog
            ?: activity?.supportFragmentManager
                ?.findFragmentByTag("course_refresh_error_dialog") as? CommonDialog
        dialog?.dismissAllowingStateLoss()
        refreshErrorDialog = null
    }

    /**
     * When the notch callback reports a notch, the header and list get 12dp horizontal padding;
     * otherwise padding is cleared. Callbacks after the view is gone are ignored.
     */
    private fun observeFitScreen() {
        NotchManager.getInstance().checkNotch(activity) {
            UtilLog.d("BreakThroughLandGroupFragmentV31", "fitScreenHasCamera = ${it.hasNotch}")
            if (_binding == null) {
                return@checkNotch
            }
            if (it.hasNotch) {
                val dp12 = UtilResource.getDimensionPixelSize(com.talreto.common.android.lib.R.dimen.padding_12)
                binding.headerLayout.setPadding(dp12, 0, dp12, 0)
                binding.breakThroughRv.setPadding(dp12, 0, dp12, 0)
            } else {
                binding.headerLayout.setPadding(0, 0, 0, 0)
                binding.breakThroughRv.setPadding(0, 0, 0, 0)
            }
        }
    }

    /**
     * errorState true shows the list; false makes it INVISIBLE, which keeps its layout space. Null
     * values are ignored.
     */
    private fun observeBookRecyclerVisibility() {
        breakThroughViewModel.errorState.observe(viewLifecycleOwner) {
            UtilLog.d("BreakThroughLandGroupFragmentV31", "绘本背景是否展示$it")
            it?.let {
                if (_binding != null) {
                    with(binding.breakThroughRv) {
                        if (it) {
                            visibility = View.VISIBLE
                        } else {
                            visibility = View.INVISIBLE
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads the cached order result only, so nothing happens until it has loaded. The A/B check
     * runs for users with an experience-camp order and an explicit false for the long-camp order.
     */
    private fun checkLongCampRemind() {
        StoreManager.deduceUserByOrderRet().value?.let {
            if (it.hasThreeLongCampOrder == false && it.hasThreeExperienceCampOrder == true) {
                breakThroughViewModel.userAbTesting("LongCampRemind")
            }
        }
    }

    companion object {

        /**
         * Creates the fragment without arguments, so lessonVersion stays null unless the caller
         * sets a "channelId" argument afterwards.
         */
        fun newInstance(): BreakThroughLandGroupFragmentV31 {
            return BreakThroughLandGroupFragmentV31()
        }
    }
}
