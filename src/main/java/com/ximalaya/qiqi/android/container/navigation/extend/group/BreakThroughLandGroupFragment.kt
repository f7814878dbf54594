/*
 * Renders a horizontally scrolling roadmap of lesson groups and routes each tap on it to a lesson
 * launch, a purchase page, a toast or a dialog. Each onResume calls loadData, which asks
 * BreakThroughViewModel to reload the lesson list unless refreshType is NONE. The
 * breakThroughInfoV3 observer then calls renderBreakThroughInfo, which sets the header entrances
 * and calls updateParentsInfo to flatten the groups into typed ExtendItem rows for
 * BreakThroughLandGroupAdapter. The activity-scoped view model holds the state these steps share:
 * refreshType, selectedIndex, readPrepare, lastLesson and the isLoading flag that drives the
 * hand-gesture guide. Click handlers set refreshType before leaving the page so the next resume
 * knows whether to reload, and binding is null outside the view lifecycle, so late callbacks check
 * it first.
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
import app.ui.binding.ActionPanelBinding
import app.ui.binding.ButtonImageTextBinding
import app.ui.binding.DetailScreenBinding
import app.ui.binding.ImageCardBinding
import app.ui.binding.ImageInfoBinding
import app.ui.binding.SettingItemBinding
import app.ui.binding.TwoImageBinding
import account2.GlobalMMKV
import com.talreto.common.android.lib.tools.trigger.TriggerManager
import com.talreto.common.android.lib.tools.trigger.attachPopTrigger
import com.talreto.common.android.lib.util.UtilDate
import com.talreto.common.android.lib.util.UtilDevice
import com.talreto.common.android.lib.util.UtilImageCoil
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.UtilResource
import com.talreto.common.android.lib.util.UtilScreen
import com.talreto.common.android.lib.util.UtilToast
import com.talreto.common.android.lib.util.isFastClick
import com.talreto.common.android.lib.util.setTouchSpringAnimation
import com.talreto.common.android.lib.widget.CommonDialog
import com.albera.xmdisney.module.activity.CocosInitTimer
import com.albera.xmdisney.module.util.UtilFitPadView
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.ximalaya.qiqi.android.MainApplication
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.base.BaseDialogView
import com.ximalaya.qiqi.android.base.BaseFragment
import com.ximalaya.qiqi.android.cocos.warm.CocosWarmProcessManager
import com.ximalaya.qiqi.android.container.Navigator
import com.ximalaya.qiqi.android.container.guidance.GuidanceFragment
import com.ximalaya.qiqi.android.container.guidance.viewmodel.GuiDanceViewModel
import com.ximalaya.qiqi.android.container.navigation.BckLevelRouter
import com.ximalaya.qiqi.android.container.navigation.dashboard.AddTeacherDialogHelper
import com.ximalaya.qiqi.android.container.navigation.extend.BreakThroughViewModel
import com.ximalaya.qiqi.android.container.navigation.extend.ExtendItem
import com.ximalaya.qiqi.android.container.navigation.extend.land.RefreshType
import com.ximalaya.qiqi.android.container.navigation.extend.land.UrlParamBuilder
import com.ximalaya.qiqi.android.container.navigation.extend.land.WebViewLandActivity
import com.ximalaya.qiqi.android.container.navigation.extend.recommend.RecommendDialogHelper
import com.ximalaya.qiqi.android.container.navigation.extend.recommend.VipDialogHelper
import com.ximalaya.qiqi.android.container.navigation.mine.CashBackUrlBuilder
import com.ximalaya.qiqi.android.container.navigation.mine.LessonSettingViewModel
import com.ximalaya.qiqi.android.model.Store
import com.ximalaya.qiqi.android.model.StoreManager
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
import com.ximalaya.qiqi.android.model.info.UnitBean
import com.ximalaya.qiqi.android.model.info.episodeStatus
import com.ximalaya.qiqi.android.model.info.episodeStatusHBG
import com.ximalaya.qiqi.android.network.CommonServices
import com.ximalaya.qiqi.android.network.SchemaController
import com.ximalaya.qiqi.android.tool.AppReviewChecker
import com.ximalaya.qiqi.android.tool.ImageCornerHelper
import com.ximalaya.qiqi.android.tool.ImageUrlHelper
import com.ximalaya.qiqi.android.tool.NavigationBarUtil
import com.ximalaya.qiqi.android.track.CourseListTrack
import com.ximalaya.qiqi.android.track.CourseListTracker
import com.ximalaya.qiqi.android.track.CourseTrack
import com.ximalaya.qiqi.android.track.GeneralTrack
import com.ximalaya.ting.kid.cocos.ORT
import app.notch.NotchManager
import kotlin.math.max

class BreakThroughLandGroupFragment : BaseFragment(), BaseDialogView {

    override fun getContentLayoutRes(): Int =
        R.layout.bind_detail_screen

    override fun getPageName(): String =
        "牛津树3.0路线图页面"

    /**
     * Shows a notice dialog built from bind_button_image_text; both the action button and the root
     * view dismiss it, and handleLessonTap uses it when a lesson has todayStudyLimit set.
     * butterDialog is lateinit because the click listeners are created before the dialog exists;
     * they can only run after it has been assigned and shown.
     */
    private fun showNoticeDialog() {
        lateinit var butterDialog: CommonDialog

        val plankBind = ButtonImageTextBinding.bind(
            (View.inflate(requireContext(), R.layout.bind_button_image_text, null))
        ).apply {
            actionButton.setOnClickListener {
                butterDialog.dismiss()
            }
            root.setOnClickListener {
                butterDialog.dismiss()
            }
        }

        plankBind.actionButton.setTouchSpringAnimation(0.98f)

        butterDialog = CommonDialog.newInstance(
            plankBind.root,
            cancelableOnTouchOutside = true,
            cancelable = true
        )

        // When the fragment is detached, activity is null and nothing is shown.
        activity?.let { ctx ->
            butterDialog.show(
                ctx.supportFragmentManager,
                CommonDialog::class.java.simpleName
            )
        }
    }

    /**
     * Turns the current breakThroughInfoV3 into the flat list the adapter shows and, on a full
     * refresh, scrolls to the last studied lesson. It returns before touching the adapter if there
     * is no info or no groups, so the old list stays on screen. Called from renderBreakThroughInfo
     * after each delivered roadmap.
     */
    private fun updateParentsInfo() {
        val info = breakThroughViewModel.breakThroughInfoV3.value ?: return

        if (info.groups.isNullOrEmpty()) {
            return
        }
        // On REFRESH_ALL the adapter first drops every old row before the new list is set; on
        // other refresh types the list is just replaced further down.
        if (breakThroughViewModel.refreshType == RefreshType.REFRESH_ALL) {
            adapter?.setList(emptyList())
        }

        // Runs before the list is rebuilt and relies on lastLesson still holding the lesson tapped
        // before leaving; the breakThroughInfoV3 observer clears lastLesson only after
        // renderBreakThroughInfo returns.
        showFinishBackDialog()

        breakThroughViewModel.currentLesson = info.lastGameLevel
        val groups = info.groups
        val listData = arrayListOf<ExtendItem>()

        // 首个有课程的分组前插入家长必看卡片
        var isShowMustSeeCard = !info.parentsMustSeeUrl.isNullOrBlank()
        // Rows per group with lessons: one header card, then its experience tasks, then its
        // lessons, then its books. Only the first group with lessons gets the parents card (type
        // 1) in place of its unit card (type 2): with a must-see URL and groups A and B, the list
        // reads [1, A tasks, A lessons, A books, 2, B tasks, B lessons, B books]. A group without
        // lessons adds only its books.
        if (!groups.isNullOrEmpty()) {
            groups.forEachIndexed { index, gameLessonGroup ->
                val lessons = gameLessonGroup.lessons

                /*============================== 课程路线 ==============================*/
                if (!lessons.isNullOrEmpty()) {
                    if (isShowMustSeeCard) {
                        // 1: 家长必看卡片
                        listData.add(ExtendItem(info.parentsMustSeeUrl ?: "", 1))
                        isShowMustSeeCard = false
                    } else {
                        // 2: 单元卡片
                        listData.add(ExtendItem(buildUnitBean(gameLessonGroup, index == 0), 2))
                    }
                    // 添加体验任务
                    gameLessonGroup.readPrepare
                        ?.bckV3RoadmapExperienceTaskEntranceDtos
                        ?.forEachIndexed { index, taskEntranceBean ->
                            taskEntranceBean.readPrepare = gameLessonGroup.readPrepare?.copy()
                            // Each task gets readPrepare?.copy() of its group and a 1-based index
                            // that restarts at 1 in every group.
                            taskEntranceBean.index = index + 1
                            // 4: 体验任务
                            listData.add(ExtendItem(taskEntranceBean, 4))
                        }
                    lessons.forEach {
                        // 0: 课程
                        listData.add(ExtendItem(it, 0))
                    }
                    // When several groups carry readPrepare, the last one in list order is kept,
                    // since each assignment overwrites the previous one; updateGestureAnim and the
                    // read-prepare click read this value. lessons[0] exists here because the list
                    // was checked non-empty above.
                    if (gameLessonGroup.readPrepare != null) {
                        breakThroughViewModel.readPrepare = gameLessonGroup.readPrepare
                        CourseTrack.trackPrepareTaskModuleSlip("12", "", lessons[0].campId)
                    }
                }

                /*============================= 书籍路线 ==============================*/
                gameLessonGroup.books?.takeIf { it.isNotEmpty() }?.forEach {
                    // 3: 绘本
                    listData.add(ExtendItem(it, 3))
                }
            }
        }
        // selectedIndex is set before the list goes to the adapter, so the scroll below and the
        // gesture guide both see the new position.
        locateLastGamePosition(listData)
        UtilLog.d(TAG, "lastGamePosition = ${breakThroughViewModel.selectedIndex}")
        adapter?.setList(listData)

        // Only a full refresh scrolls, and index 0 is never scrolled to. The offset places the
        // item near the middle of the longer screen side: for 2400 px, shiftUnit is 624 and the
        // offset is (2400 − 624) / 2 = 888 px. max() picks the longer side whichever way the
        // screen metrics report it.
        if (breakThroughViewModel.selectedIndex > 0 && breakThroughViewModel.refreshType == RefreshType.REFRESH_ALL) {
            // 将上次学习的关卡滚动到屏幕中部附近
            val screenSize = max(UtilScreen.screenWidth, UtilScreen.screenHeight)
            val shiftUnit = screenSize * 0.26f
            linearLayoutManager?.scrollToPositionWithOffset(
                breakThroughViewModel.selectedIndex, (screenSize - shiftUnit.toInt()) / 2
            )
        }
    }

    /**
     * Finds the row of the lesson to highlight and stores it in selectedIndex, or -1 when there is
     * none. A non-blank courseVersion is compared as a lesson id and takes priority over
     * lastGameLevel; it is cleared right after reading, so it affects one rebuild only. Only type
     * 0 rows holding a GameLessonBean with that lessonId match, and the first match wins.
     */
    private fun locateLastGamePosition(listData: ArrayList<ExtendItem>) {
        breakThroughViewModel.selectedIndex = -1

        val lessonId: String? = if (!breakThroughViewModel.courseVersion.isNullOrBlank()) {
            breakThroughViewModel.courseVersion
        } else {
            breakThroughViewModel.breakThroughInfoV3.value?.lastGameLevel?.lessonId
        }
        breakThroughViewModel.courseVersion = ""

        // An empty list or blank id leaves selectedIndex at -1 from the reset above.
        if (listData.isNotEmpty() && !lessonId.isNullOrBlank()) {
            var index = -1
            for (pos: Int in listData.indices) {
                val item = listData[pos]
                val found = (item.viewType == 0) &&
                        ((item.data as? GameLessonBean)?.lessonId == lessonId)
                if (found) {
                    index = pos
                    break
                }
            }
            breakThroughViewModel.selectedIndex = index
        }
    }

    /**
     * Copies the group fields the unit card needs; isFirst is true only for the group at index 0
     * of groups.
     */
    private fun buildUnitBean(
        group: GameLessonGroup,
        isFirst: Boolean,
    ): UnitBean {
        return UnitBean(
            group.groupId,
            group.sentenceNum,
            group.vocabularyNum,
            group.bookNum,
            group.unitName,
            group.readPrepare,
            isFirst,
        )
    }

    /**
     * Applies one loaded roadmap to the page: punch-card, presale and review entrances, each
     * tracked when made visible, then the list rebuild and the level title. It returns at once
     * when the view is gone, since every step uses requireBinding.
     */
    private fun renderBreakThroughInfo(
        bckInfo: BreakThroughInfoV3,
    ) {
        if (binding == null) return

        if (bckInfo.showPunchCardEntrance == true) {//打卡入口
            requireBinding.thirdIcon.visibility = View.VISIBLE
            CourseListTrack.trackReadingActivitiesView()
        } else {
            requireBinding.thirdIcon.visibility = View.GONE
        }
        // The presale entrance needs both the flag and a non-blank URL; the countdown row
        // (layoutB) can only appear inside this branch, so hiding the entrance hides the countdown
        // too.
        if (bckInfo.showPresalePage == true && !bckInfo.lessonPresaleUrl.isNullOrBlank()) {//全年级购买入口曝光
            requireBinding.summaryIconOne.visibility = View.VISIBLE
            CourseListTrack.trackHomePurchaseButtonView()
            UtilImageCoil.load(
                requireBinding.summaryIconOne,
                ImageUrlHelper.toScaledWebpUrl(bckInfo.lessonPresaleIcon),
                placeholder = R.drawable.bckv_purchase_placeholder,
                error = R.drawable.bckv_purchase_placeholder
            )
            if (bckInfo.showCountdown == true && !bckInfo.countDownDays.isNullOrBlank()) {//在购买的基础上，是否展示倒计时
                requireBinding.layoutB.visibility = View.VISIBLE
                // home_end_of_semester_countdown is a format string whose one slot is filled with
                // countDownDays.
                val string = String.format(getString(R.string.home_end_of_semester_countdown), bckInfo.countDownDays)
                requireBinding.summaryText.text = string
            } else {
                requireBinding.layoutB.visibility = View.GONE
            }
        } else {
            requireBinding.summaryIconOne.visibility = View.GONE
            requireBinding.layoutB.visibility = View.GONE
        }
        //ORT训练入口
        UtilLog.d(TAG, "是否显示ORT测评入口=${bckInfo.showReviewQuestion} isAppReview=${AppReviewChecker.isAppReview()}")
        if (bckInfo.showReviewQuestion) {
            requireBinding.sixthIcon.visibility = View.VISIBLE
            CourseListTrack.trackBackRoadmapPageSlip()
        } else {
            requireBinding.sixthIcon.visibility = View.GONE
        }

        // The list is rebuilt after the header entrances are set and before the level title is
        // published.
        updateParentsInfo()

        val value = LevelTitleBean(
            level = bckInfo.level,
            levelName = bckInfo.lessonLevelName,
            check = true
        )
        // Publishing to StoreManager.breakThroughLevel reaches the level observer in
        // setupListeners, which updates secondFooterText through showLevelTitle.
        StoreManager.breakThroughLevel().value = value

        //家长必看入口曝光
        val parentsReadUrl = bckInfo.parentsMustSeeUrl
        if (!parentsReadUrl.isNullOrBlank()) {
            CourseListTrack.trackParentsReadButtonShow()
        }
    }

    /**
     * All three view models are scoped to the activity, so their state outlives this fragment's
     * view and is shared with other fragments of the same activity.
     */
    private val breakThroughViewModel: BreakThroughViewModel by activityViewModels()
    private val guiDanceViewModel: GuiDanceViewModel by activityViewModels()
    private val lessonSettingViewModel: LessonSettingViewModel by activityViewModels()
    /**
     * Null before onCreateView and after onDestroyView; requireBinding throws in those windows,
     * which is why callbacks that may arrive late test binding first.
     */
    private var binding: DetailScreenBinding? = null
    private val requireBinding: DetailScreenBinding
        get() = binding!!
    /**
     * adapter and linearLayoutManager are created in setupView and used through safe calls, so
     * calls before the view exists do nothing.
     */
    private var adapter: BreakThroughLandGroupAdapter? = null
    private var linearLayoutManager: LinearLayoutManager? = null
    /**
     * Player for the guide's background audio, built lazily by the stringData observer and
     * released on finish_status or in onDestroyView.
     */
    private var player: ExoPlayer? = null


    override var dialog: CommonDialog? = null
    private var recommendHelper: RecommendDialogHelper? = null
    private var vipHelper: VipDialogHelper? = null

    companion object {
        private const val TAG = "BreakThroughLandGroupFragment"
        /**
         * Fragment tag of the retry dialog, used both to avoid showing a second copy and to find
         * it again when the errorDialog field is null.
         */
        private const val TAG_COURSE_REFRESH_ERROR_DIALOG = "course_refresh_error_dialog"

        fun newInstance(): BreakThroughLandGroupFragment {
            return BreakThroughLandGroupFragment()
        }
    }

    /**
     * lessonVersion comes from the channelId argument and later becomes the adapter's sourcePage.
     * The three setting queries fill the LiveData that setupListeners observes to push unlock mode
     * and difficulty into BreakThroughViewModel.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        breakThroughViewModel.lessonVersion = arguments?.getString("channelId")

        lessonSettingViewModel.queryCurrentDifficultSetting()
        lessonSettingViewModel.queryLessonSetting()
        lessonSettingViewModel.getLessonUnlockModeSettings()
    }

    /**
     * Order matters: setupView creates the adapter and layout manager that setupListeners attaches
     * callbacks to, and initData registers the remaining observers once the binding exists.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DetailScreenBinding.inflate(inflater, container, false)
        setupView()
        setupListeners()
        initData()
        return requireBinding.root
    }

    override fun onDestroyView() {
        // The retry dialog lives in the activity's fragment manager, so it is dismissed explicitly
        // rather than left over whatever view comes next.
        dismissErrorDialog()
        super.onDestroyView()
        binding = null
        kipperAnimator?.cancel()
        // finish_status is posted for the guide audio, but the player is also stopped and released
        // directly below, because observers bound to viewLifecycleOwner are removed once the view
        // lifecycle is destroyed.
        guiDanceViewModel.secondStringData.value = "finish_status"
        player?.stop()
        player?.release()
        player = null
        // Removing all callbacks drops a pending delayed loading indicator from loadData that
        // would otherwise fire after the view is gone.
        handler.removeCallbacksAndMessages(null)
        TriggerManager.clear()

        recommendHelper?.releaseVoice()

        // Pairs with addObserver in setupListeners, which runs on each onCreateView, so one
        // process observer exists per view.
        ProcessLifecycleOwner.get().lifecycle.removeObserver(lifecycleObserver)
    }

    /**
     * pause_status pauses the guide audio through the secondStringData observer while the page is
     * not in front.
     */
    override fun onPause() {
        super.onPause()
        guiDanceViewModel.secondStringData.value = "pause_status"
    }

    /**
     * Every resume runs loadData, but the lesson list is only queried again when refreshType is
     * not NONE; the other queries run each time. resume_status lets the guide audio continue after
     * onPause paused it.
     */
    override fun onResume() {
        super.onResume()
        ORT.resumePreExtract()
        ORT.preExtract(requireContext())
        CocosWarmProcessManager.warmUpGuaranteedCocosProcess(requireContext(), "breakthrough_group")
        loadData()
        showLongCampRemind()
        guiDanceViewModel.secondStringData.value = "resume_status"
    }

    /**
     * Builds a horizontal LinearLayoutManager and the adapter, which shares breakThroughViewModel.
     * Notch handling sits in try/catch so a failure there still leaves the list set up.
     */
    fun setupView() {
        requireBinding.listView.let {
            linearLayoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            it.layoutManager = linearLayoutManager
            adapter = BreakThroughLandGroupAdapter(breakThroughViewModel)
            it.adapter = adapter
        }
        try {
            observeFitScreen()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        UtilFitPadView.setViewWidth(requireBinding.firstIcon, com.talreto.common.android.lib.R.dimen.size_32)
    }


    /**
     * Opens the cash-back page for the current semester. semesterId must parse as a Long; a
     * non-numeric id throws NumberFormatException, which is caught and printed, so the tap then
     * does nothing.
     */
    private fun openSemesterUrl() {
        val breakThroughInfo = breakThroughViewModel.breakThroughInfoV3.value ?: return
        val semesterId = breakThroughInfo.semesterId
        if (semesterId.isNullOrBlank()) {
            return
        }
        try {
            val id = HomePageUserCashBackInfoBean(
                semesterRef = semesterId.toLong()
            )
            val buildCashBackUrl = CashBackUrlBuilder.buildCashBackUrl(listOf(id))
            SchemaController.handleJump(activity, buildCashBackUrl)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Jumps to lessonPresaleUrl only when it is present and non-blank.
     */
    private fun openPresaleUrl() {
        val breakThroughInfo = breakThroughViewModel.breakThroughInfoV3.value ?: return
        val orderUrl = breakThroughInfo.lessonPresaleUrl ?: return
        if (orderUrl.isBlank()) {
            return
        }
        SchemaController.handleJump(activity, breakThroughInfo.lessonPresaleUrl)
    }

    /**
     * Builds the picture-book jump URI; only bookId and episodeStatusHBG vary, and they are
     * inserted without Uri.encode.
     */
    private fun buildExpandUri(info: GameExpandBook): String {
        val state = info.episodeStatusHBG
        return "itingkid://wireless/great_eng?bundleName=PictureBook&sceneName=newUnitList&orientation=1&bookId=${info.bookId}&BckCourseVersion=3.0&appVersion=4.7.9&episodeStatus=$state"
    }

    /**
     * Builds the lesson jump URI. Only lessonTitle goes through Uri.encode, so spaces or '&' in a
     * title do not split the query string; a null campId becomes an empty campRef.
     */
    private fun buildLessonUri(lesson: GameLessonBean): String {
        return "itingkid://wireless/great_eng?bundleName=QMEnglish&screenName=init" +
                "&orientation=1&lessonId=${lesson.lessonId}&campRef=${lesson.campId ?: ""}" +
                "&lessonLevel=${lesson.lessonLevel}&diamondNum=${lesson.star}" +
                "&lessonTitle=${Uri.encode(lesson.lessonTitle)}&episodeStatus=${lesson.episodeStatus}" +
                "&tryListening=${lesson.tryListening}"
    }

    /**
     * 检查是否适配刘海屏
     */
    private fun observeFitScreen() {
        // The callback can arrive after the view is destroyed, hence the binding check. With a
        // notch, the header and list get padding_12 on left and right; without one the padding is
        // reset to zero so no earlier inset stays.
        NotchManager.getInstance().checkNotch(activity) {
            UtilLog.d(TAG, "fitScreenHasCamera = ${it.hasNotch}")
            if (binding == null) return@checkNotch
            if (it.hasNotch) {
                val layoutHorizontal = UtilResource.getDimensionPixelSize(com.talreto.common.android.lib.R.dimen.padding_12)
                requireBinding.layoutA.setPadding(layoutHorizontal, 0, layoutHorizontal, 0)
                requireBinding.listView.setPadding(layoutHorizontal, 0, layoutHorizontal, 0)
            } else {
                requireBinding.layoutA.setPadding(0, 0, 0, 0)
                requireBinding.listView.setPadding(0, 0, 0, 0)
            }
        }
    }

    /**
     * Starts every query the page needs. The lesson list is skipped when refreshType is NONE,
     * which keeps the current list when a handler marked the return as needing no reload.
     */
    private fun loadData() {
        if (breakThroughViewModel.refreshType != RefreshType.NONE) {
            // The loading indicator is posted with a 1000 ms delay; the error path and the
            // breakThroughInfoV3 observer both clear the handler, so a response within one second
            // never shows it.
            breakThroughViewModel.queryLessonListV3(
                beforeTrigger = {
                    handler.postDelayed({
                        setLoadingIndicator(activity, true)
                    }, 1000)
                },
                errorFunc = {
                    handler.removeCallbacksAndMessages(null)
                    setLoadingIndicator(activity, false)
                    if (binding != null) {
                        // refreshLessonVisibility chooses between the empty page and the retry
                        // dialog, depending on whether an older list is still loaded.
                        refreshLessonVisibility()
                    }
                    reportPageError(false, it)
                },
                successFunc = {
                    dismissErrorDialog()
                    reportPageError(true, null)
                }
            )
        }
        breakThroughViewModel.needPullCarding(
            "2",
            successFunc = {
                if (it.needRemindBuyLongCamp == true) {
                    // hasShowAddTeacher is set before showing, so this dialog appears at most once
                    // while the stored flag stays true, even when later loads return the same
                    // answer.
                    if (!Store.Config.hasShowAddTeacher) {
                        Store.Config.hasShowAddTeacher = true
                        showAddTeacherCard(it)
                        CourseListTrack.trackDialogView("2")
                    }
                }
            }
        )
        breakThroughViewModel.deduceUserByOrder()
        CommonServices.queryBenefitByType()

        //加老师入口
        setupAddTeacherCard()

        //查询Kipper信息
        breakThroughViewModel.bckKipperInfo(
            "3",
            errorFunc = {
                showKipperTip(null)
            },
            successFunc = {
                showKipperTip(it)
            }
        )

    }

    /**
     * Once the fourthIcon click has set addTeacherClose, the add-teacher header stays hidden.
     * Otherwise it shows only when the user has not added a teacher, and titleText opens the
     * returned redirectUrl; a failed query hides the header.
     */
    private fun setupAddTeacherCard() {
        //已关闭加老师入口
        if (Store.Config.addTeacherClose) {
            requireBinding.headerLayout.visibility = View.GONE
        } else {
            breakThroughViewModel.listBizAddTeacherDetail(
                successFunc = {
                    if (!it.addedTeacher) {
                        requireBinding.headerLayout.visibility = View.VISIBLE
                        CourseListTrack.trackOthersEvent46902()
                    } else {
                        requireBinding.headerLayout.visibility = View.GONE
                    }
                    requireBinding.titleText.setOnClickListener { _ ->
                        SchemaController.handleJump(activity, it.redirectUrl)
                        CourseListTrack.trackOthersEvent46903()
                    }

                },
                errorFunc = {
                    requireBinding.headerLayout.visibility = View.GONE
                })
        }
    }

    /**
     * Shows the two-image dialog from needPullCarding data. secondImage opens addTeacherUrl and
     * marks a full refresh for the return; firstImage just closes, opening the semester page only
     * when needPunchCard is true. Used from loadData and for unpurchased lessons.
     */
    private fun showAddTeacherCard(info: NeedPullCardingInfo) {
        lateinit var dialog: CommonDialog
        val twoImageBinding = TwoImageBinding.inflate(LayoutInflater.from(requireContext()))
        twoImageBinding.apply {
            UtilImageCoil.load(this.secondImage, ImageUrlHelper.toScaledWebpUrl(info.picUrl))
            this.firstImage.setOnClickListener {
                dialog.dismiss()
                if (info.needPunchCard == true) {
                    openSemesterUrl()
                }
                CourseListTrack.trackDialogClickButton("0")
            }
            this.secondImage.setOnClickListener {
                dialog.dismiss()
                breakThroughViewModel.refreshType = RefreshType.REFRESH_ALL
                SchemaController.handleJump(activity, info.addTeacherUrl)
                CourseListTrack.trackDialogClickButton("1")
            }
        }
        dialog = CommonDialog.newInstance(
            twoImageBinding.root,
            cancelableOnTouchOutside = true,
            cancelable = true
        )
        activity?.let { ctx ->
            dialog.show(
                ctx.supportFragmentManager,
                CommonDialog::class.java.simpleName
            )
        }
    }

    /**
     * Wires header buttons, adapter callbacks and observers. Most handlers start with isFastClick
     * to drop double taps, set refreshType for the next onResume, and set isLoading false, which
     * hides the gesture guide.
     */
    private fun setupListeners() {
        // Back goes through handleBackClick, which may show a retain dialog instead of finishing.
        requireBinding.firstIcon.setOnClickListener {
            if (isFastClick()) return@setOnClickListener
            handleBackClick()
            breakThroughViewModel.isLoading.value = false
        }
        // 训练自测入口
        requireBinding.sixthIcon.setOnClickListener {
            if (isFastClick()) return@setOnClickListener
            breakThroughViewModel.refreshType = RefreshType.NONE
            Navigator.toTreeReviewH5(activity)
            CourseListTrack.trackBackRoadmapPageView()
        }
        // 打卡入口
        requireBinding.thirdIcon.setOnClickListener {
            if (isFastClick()) return@setOnClickListener
            breakThroughViewModel.refreshType = RefreshType.NONE
            openSemesterUrl()
            CourseListTrack.trackReadingActivitiesClick()
            breakThroughViewModel.isLoading.value = false
        }
        // 全年级购买入口
        requireBinding.summaryIconOne.setOnClickListener {
            if (isFastClick()) return@setOnClickListener
            breakThroughViewModel.refreshType = RefreshType.REFRESH_ALL
            openPresaleUrl()
            CourseListTrack.trackHomePurchaseButtonClick()
            breakThroughViewModel.isLoading.value = false
        }
        //等级列表
        requireBinding.bottomLayout.setOnClickListener {
            if (isFastClick()) return@setOnClickListener
            breakThroughViewModel.refreshType = RefreshType.NONE
            val breakThroughInfo = breakThroughViewModel.breakThroughInfoV3.value
            // The level list opens only with a loaded roadmap and a non-null bckLevelListUrl, but
            // refreshType NONE and hiding the guide apply on every tap.
            if (breakThroughInfo != null && breakThroughInfo.bckLevelListUrl != null) {
                BckLevelRouter.openBckLevel("3.0", SetListenerLevelAction(this))
            }
            breakThroughViewModel.isLoading.value = false
        }

        // Central render path after each lesson-list response. It cancels the delayed loading
        // indicator, clears selectedIndex and readPrepare so they are recomputed from the new
        // data, and shows the empty page when there are no groups; in that case refreshType is
        // left as it was, so the next resume queries again.
        breakThroughViewModel.breakThroughInfoV3.observe(viewLifecycleOwner) {
            CourseListTrack.trackRoadmapPageView(
                subjectType = "",
                source = breakThroughViewModel.gameVersion,
                campId = it?.campId,
                semesterRef = it?.semesterId
            )
            handler.removeCallbacksAndMessages(null)
            setLoadingIndicator(activity, false)
            resetLastGamePosition()
            val groups = it?.groups
            if (groups.isNullOrEmpty()) {
                toggleEmptyState(false)
                return@observe
            }
            toggleEmptyState(true)
            // it is non-null here because a null value already returned above through the
            // empty-groups check.
            renderBreakThroughInfo(it!!)
            // 刷新课程后，清空 lastLesson
            breakThroughViewModel.lastLesson = null
            //新手引导弹窗
            showGuidanceDialog()
            // Set last: after a successful render the next onResume skips the list query unless a
            // click handler or the foreground observer asks for a refresh.
            breakThroughViewModel.refreshType = RefreshType.NONE
        }

        // 绘本解锁模式
        lessonSettingViewModel.unlockModeSettings.observe(viewLifecycleOwner) {
            if (it != null) {
                // isOpen of 1 posts true; null or any other value posts false.
                breakThroughViewModel.postFlag((it.isOpen ?: 0) == 1)
            }
        }
        //绘本难度
        lessonSettingViewModel.currentDifficultSetting.observe(
            viewLifecycleOwner
        ) {
            if (it != null) {
                it.quotaValue?.let { quotaValue ->
                    breakThroughViewModel.postQuota(quotaValue)
                }
            }
        }

        // sourcePage is empty when no channelId argument was given.
        adapter?.sourcePage = breakThroughViewModel.lessonVersion.orEmpty()

        adapter?.onCourseClickListener = setOnCourseClickListener@{
            if (isFastClick()) return@setOnCourseClickListener
            handleLessonTap(it)
        }

        adapter?.onExpandClickListener = setOnExpandClickListener@{
            if (isFastClick()) return@setOnExpandClickListener
            // REFRESH_CLICK is set before handleClickExpand, even when that only ends in a toast.
            breakThroughViewModel.refreshType = RefreshType.REFRESH_CLICK
            breakThroughViewModel.isLoading.value = false
            CourseListTrack.trackRoadmapBookClick(it)
            handleClickExpand(it)
        }

        // Opens whichever readPrepare updateParentsInfo stored last; if none was stored the tap
        // does nothing.
        adapter?.onReadPrepareListener = setOnReadPrepareListener@{
            if (isFastClick()) return@setOnReadPrepareListener
            breakThroughViewModel.isLoading.value = false
            breakThroughViewModel.refreshType = RefreshType.NONE
            breakThroughViewModel.readPrepare?.let { readPrepare ->
                openReadPrepare(readPrepare)
            }
        }

        // REFRESH_ALL is set on every tap, including ones that end in a toast or a blank URL.
        // Tasks whose taskType is null or not 0 either show a toast when completed or open linkUrl
        // through SchemaController; taskType 0 opens linkUrl in WebViewLandActivity with the
        // reading-rule image.
        adapter?.onPrepareNewListener = setOnPrepareNewListener@{
            if (isFastClick()) return@setOnPrepareNewListener
            breakThroughViewModel.refreshType = RefreshType.REFRESH_ALL
            if (it.taskType == null || it.taskType != 0) {
                if (it.hasCompleted == true) {
                    UtilToast.showSafe("准备任务已完成等待开营~", context)
                } else {
                    val linkUrl = it.linkUrl
                    if (linkUrl.isNullOrBlank()) return@setOnPrepareNewListener
                    SchemaController.handleJump(activity, linkUrl)
                }
                return@setOnPrepareNewListener
            }
            val linkUrl = it.linkUrl
            if (linkUrl.isNullOrBlank()) return@setOnPrepareNewListener
            WebViewLandActivity.start(
                activity,
                linkUrl,
                R.mipmap.bckv_course_prepare_reading_rule
            )
        }

        // Adds entrance=1 to the parents-must-see URL before opening it; returns silently if the
        // roadmap or its URL is missing.
        adapter?.onParentsSeeClickListener = setOnParentsSeeClickListener@{
            if (isFastClick()) return@setOnParentsSeeClickListener
            breakThroughViewModel.refreshType = RefreshType.NONE
            breakThroughViewModel.isLoading.value = false
            val breakThroughInfo = breakThroughViewModel.breakThroughInfoV3.value
                ?: return@setOnParentsSeeClickListener

            val parentsMustSeeUrl = breakThroughInfo.parentsMustSeeUrl
                ?: return@setOnParentsSeeClickListener
            val url = UrlParamBuilder.appendParams(
                parentsMustSeeUrl,
                hashMapOf("entrance" to "1")
            )
            WebViewLandActivity.start(activity, url)
        }
        // Retry on the empty page forces a full reload whatever refreshType was.
        requireBinding.emptyState.retryBtn.setOnClickListener {
            breakThroughViewModel.refreshType = RefreshType.REFRESH_ALL
            loadData()
        }

        //等级标题
        StoreManager.breakThroughLevel().observe(viewLifecycleOwner) { level ->
            if (level == null) return@observe
            // Each non-null level delivered while the view exists, including the one
            // renderBreakThroughInfo posts, sets REFRESH_ALL and updates the title.
            if (binding != null) {
                breakThroughViewModel.refreshType = RefreshType.REFRESH_ALL
                showLevelTitle(level)
            }
        }

        // The gesture guide follows its target card while the list scrolls; exceptions are printed
        // rather than thrown out of the scroll callback.
        requireBinding.listView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                try {
                    updateGestureAnim()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })

        // The process observer sets REFRESH_ALL whenever the whole app returns to the foreground,
        // so the list reloads after time in the background.
        ProcessLifecycleOwner.get().lifecycle.addObserver(lifecycleObserver)

        // Closing the header sets addTeacherClose, which setupAddTeacherCard checks on every load.
        requireBinding.fourthIcon.setOnClickListener {
            requireBinding.headerLayout.visibility = View.GONE
            Store.Config.addTeacherClose = true
        }

        // The tip bubble and fifthIcon both lead to the same chat page.
        requireBinding.footerLayout.setOnClickListener {
            intelligentChat()
        }

        requireBinding.fifthIcon.setOnClickListener {
            intelligentChat()
        }

        //难度配置框 普通模式和流畅模式
        requireBinding.summaryIconTwo.setOnClickListener {
            if (isFastClick()) return@setOnClickListener
            showReadingSettingsDialog()
        }
    }

    /**
     * Has its own isFastClick guard because both listeners call it directly; the tablet flag is
     * passed on to the chat page.
     */
    private fun intelligentChat() {
        if (isFastClick()) return
        val isPad = UtilDevice.isTablet(MainApplication.getInstance())
        Navigator.toIntelligentChat(activity, "", "", isPad)
        CourseListTrack.trackBackRoadmapPageView()

    }

    /**
     * Checks in order: an unpurchased book opens the VIP purchase dialog; a purchased book that is
     * not started or is locked shows a toast; otherwise the book is stored as expandBook and
     * opened, through the recommend dialog when recommendHelper asks for it. With recommendHelper
     * null the tap stops after storing expandBook.
     */
    private fun handleClickExpand(info: GameExpandBook) {
        if (info.purchased == false) {
            showBuyExpandDialog(info)
        } else {
            if (info.started == false) {
                UtilToast.showSafe(UtilResource.getString(R.string.bckv_course_book_not_started_toast), context)
            } else if (info.unLocked == false) {
                UtilToast.showSafe(UtilResource.getString(R.string.bckv_course_book_is_locked), context)
            } else {
                breakThroughViewModel.expandBook = info
                val helper = recommendHelper ?: return
                if (helper.shouldShowRecommendDialog(info)) {
                    helper.showRecommendDialog(info, false, {
                        SchemaController.handleJump(
                            requireActivity(),
                            buildExpandUri(info)
                        )
                        CourseListTrack.trackRecommendPopUpClick(info, "", "")
                    }, HandleClickExpandAction(info))
                    CourseListTrack.trackRecommendPopUpView(info, "")
                } else {
                    SchemaController.handleJump(requireActivity(), buildExpandUri(info))
                }
            }
        }
    }


    /**
     * Ordered gates, and the first that applies wins. Trial lessons skip every check. Then a user
     * without the three-camp purchase goes to purchaseUrl, an unpurchased lesson shows the
     * add-teacher card, and a lesson not started or locked shows a centred toast. Past the gates
     * the guide ends; finished lessons launch without touching lastLesson or refreshType, and a
     * daily limit shows the notice dialog.
     */
    private fun handleLessonTap(lesson: GameLessonBean) {
        trackLessonSelection(lesson)
        if (lesson.tryListening == true) {
            breakThroughViewModel.refreshType = RefreshType.REFRESH_ALL
            breakThroughViewModel.isLoading.value = false
            launchLesson(lesson)
            return
        }
        // Only an explicit false blocks here; a null result or null flag falls through to the next
        // checks.
        if (StoreManager.deduceUserByOrderRet().value?.hasBuyThreeCamp == false) {
            val toCampUrl = breakThroughViewModel.breakThroughInfoV3.value?.purchaseUrl
            breakThroughViewModel.refreshType = RefreshType.REFRESH_ALL
            SchemaController.handleJump(activity, toCampUrl)
            return
        }
        // If needPullCarding has no value yet, the tap does nothing.
        if (!lesson.purchased) {
            val info = breakThroughViewModel.needPullCarding.value ?: return
            showAddTeacherCard(info)
            CourseListTrack.trackDialogView("1")
            return
        }
        if (lesson.started == false) {
            val toast = Toast.makeText(
                context, getString(R.string.bckv_course_book_not_started_toast),
                Toast.LENGTH_SHORT
            )
            toast.setGravity(Gravity.CENTER, 0, 0)
            toast.show()
            return
        }
        if (lesson.unLocked == false) {
            // lessonCategory "2" gets its own locked message; every other category shares
            // bckv_course_book_is_locked.
            val tips = if (lesson.lessonCategory == "2") {
                getString(R.string.bckv_course_book_not_started_test_toast)
            } else {
                getString(R.string.bckv_course_book_is_locked)
            }
            val toast = Toast.makeText(
                context, tips,
                Toast.LENGTH_SHORT
            )
            toast.setGravity(Gravity.CENTER, 0, 0)
            toast.show()
            return
        }
        // Must run before isLoading is set false below, because it checks whether the guide
        // animation is still visible to log a guide-driven click.
        recordNewbieGuideEnd(lesson)
        breakThroughViewModel.isLoading.value = false
        if (lesson.finished) {
            launchLesson(lesson)
            return
        }
        if (lesson.todayStudyLimit == true) {
            showNoticeDialog()
            return
        }
        // lastLesson lets showFinishBackDialog, after the reload that REFRESH_CLICK requests, tell
        // that this lesson has just been finished.
        breakThroughViewModel.lastLesson = lesson
        breakThroughViewModel.refreshType = RefreshType.REFRESH_CLICK
        launchLesson(lesson)
    }

    private fun trackLessonSelection(lesson: GameLessonBean) {
        CourseListTrack.trackLessonButtonClick(
            "",
            lesson.lessonId,
            lesson.purchased,
            lesson.todayStudyLimit,
            lesson.unLocked,
            lesson.finished,
            lesson.star,
            lesson.index,
            lesson.semesterId,
            lesson.campId
        )
    }

    /**
     * tsLaunch holds SystemClock.elapsedRealtime(), which does not move with wall-clock changes,
     * taken just before the jump.
     */
    private fun launchLesson(lesson: GameLessonBean) {
        CocosInitTimer.tsLaunch = SystemClock.elapsedRealtime()
        UtilLog.d(TAG, "[InitPerf] launch  elapsed=${CocosInitTimer.tsLaunch}  lessonId=${lesson.lessonId}")
        SchemaController.handleJump(requireActivity(), buildLessonUri(lesson))
    }

    /**
     * Logs a guide-completing click only while the gesture animation is visible; otherwise does
     * nothing.
     */
    private fun recordNewbieGuideEnd(lesson: GameLessonBean) {
        if (requireBinding.animationView.visibility != View.VISIBLE) {
            return
        } else {
            UtilLog.d(TAG, "来自新手引导结束点击")
            CourseListTracker.trackAttendLessonClick(lesson.campId ?: "", lesson.lessonId ?: "")
        }
    }


    /**
     * Adds startDate (empty when null) and campId (empty when null) to jumpUrl and opens it; a
     * null or blank jumpUrl stops here.
     */
    private fun openReadPrepare(readPrepare: GameReadPrepare) {
        val jumpUrl = readPrepare.jumpUrl
        if (jumpUrl.isNullOrBlank()) return
        val url = UrlParamBuilder.appendParams(
            readPrepare.jumpUrl,
            hashMapOf(
                "startDate" to (readPrepare.startDate?.toString()
                    ?: ""),
                "campId" to (readPrepare.campId
                    ?: "")
            )
        )
        WebViewLandActivity.start(activity, url)
        CourseListTrack.trackReadPreparationClick(readPrepare.campId, url)
    }

    /**
     * 有课程数据时显示内容，否则显示空页面
     */
    private fun toggleEmptyState(
        showContent: Boolean
    ) {
        if (showContent) {
            requireBinding.emptyState.root.visibility = View.GONE
            requireBinding.animationContainer.visibility = View.VISIBLE
        } else {
            requireBinding.emptyState.root.visibility = View.VISIBLE
            requireBinding.animationContainer.visibility = View.GONE
        }
    }

    /**
     * Registers the guide observers. isLoading true shows and plays the hand animation at its
     * target; false hides it and posts finish_status, which releases the audio player through the
     * secondStringData observer.
     */
    private fun setupGestureObservers() {
        // 新手手势引导动画
        breakThroughViewModel.isLoading.observe(viewLifecycleOwner) {
            UtilLog.d(TAG, "新手引导手势动画$it")
            if (it != null && binding != null) {
                if (it) {
                    requireBinding.animationView.visibility = View.VISIBLE
                    requireBinding.animationView.playAnimation()
                    try {
                        updateGestureAnim()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                } else {
                    requireBinding.animationView.visibility = View.GONE
                    requireBinding.animationView.cancelAnimation()
                    guiDanceViewModel.secondStringData.value = "finish_status"
                }
            }
        }
        //手势引导背景音
        guiDanceViewModel.stringData.observe(viewLifecycleOwner) {
            UtilLog.d(TAG, "手势引导背景音$it")
            // Each non-empty URI replaces the media item; the player is built once and reused, and
            // prepare and play run in both cases. If context is null the player stays null and
            // nothing plays.
            if (null != it && it.isNotEmpty()) {
                val mediaItem = MediaItem.fromUri(it)
                if (null == player) {
                    player = context?.let { ctx ->
                        SimpleExoPlayer.Builder(ctx).build()
                    }
                    player?.let { exoPlayer ->
                        exoPlayer.setMediaItem(mediaItem)
                        exoPlayer.repeatMode = Player.REPEAT_MODE_OFF
                        exoPlayer.volume = exoPlayer.volume
                    }
                } else {
                    player?.setMediaItem(mediaItem)
                }
                player?.prepare()
                player?.play()

            }
        }
        // pause_status pauses, resume_status sets playWhenReady, and finish_status releases and
        // drops the player so the next URI builds a new one.
        guiDanceViewModel.secondStringData.observe(viewLifecycleOwner) { status ->
            status ?: return@observe
            when (status) {
                "pause_status" -> {
                    player?.pause()
                }
                "resume_status" -> {
                    player?.playWhenReady = true
                }
                "finish_status" -> {
                    player?.stop()
                    player?.release()
                    player = null
                }
            }
        }
    }

    /**
     * When queryAddTeacherDialog reports resource info, the add-teacher dialog is shown; a null
     * businessType becomes 0 and a non-AppCompat activity is passed as null.
     */
    private fun setupAddTeacherHandler() {
        breakThroughViewModel.queryAddTeacherDialog(
            backCallback = { resourceInfo, firstRollBack ->
                resourceInfo?.let { info ->
                    AddTeacherDialogHelper.showAddTeacherDialog(
                        resInfo = info,
                        businessType = firstRollBack ?: 0,
                        activity = activity as? AppCompatActivity
                    )
                }
            }
        )
    }

    /**
     * errorState true shows the list; false makes it INVISIBLE, which keeps its space in the
     * layout, unlike GONE.
     */
    private fun setupBookRecyclerObserver() {
        // 绘本
        breakThroughViewModel.errorState.observe(viewLifecycleOwner) {
            UtilLog.d(TAG, "绘本背景是否展示$it")
            if (it != null && binding != null) {
                if (it) {
                    requireBinding.listView.visibility = View.VISIBLE
                } else {
                    requireBinding.listView.visibility = View.INVISIBLE
                }
            }
        }
    }

    /**
     * Runs from onCreateView after setupView and setupListeners; the dialog helpers are created
     * here, so earlier use finds them null.
     */
    private fun initData() {
        guiDanceViewModel.loadGuidanceInfo("2")
        //新手引导
        setupGestureObservers()
        //绘本
        setupBookRecyclerObserver()
        recommendHelper = RecommendDialogHelper(activity)
        vipHelper = VipDialogHelper(activity)
        setupAddTeacherHandler()
    }

    /**
     * Returns true when nothing is stored, when mmkv is null, or when the stored string differs
     * from what the same UtilDate call returns now; showKipperTip stores that string each time it
     * shows the tip.
     */
    private fun isKipperTipDue(): Boolean {
        var tipDate = GlobalMMKV.mmkv?.getString("kipper_tip_date", "")

        if (tipDate.isNullOrBlank()) {
            return true
        }

        val date = UtilDate.getDateFormat(System.currentTimeMillis(), "")
        return date != tipDate
    }

    /**
     * Back leaves the page unless the retain popup is shown; a failed query also finishes the
     * activity.
     */
    private fun handleBackClick() {
        breakThroughViewModel.queryNewcomerRetainPopup(
            successFunc = {
                if (it.isShow == true) {
                    showNewUserRetainDialog(it)
                } else {
                    activity?.finish()
                }
            }, errorFunc = {
                activity?.finish()
            }
        )
    }

    /**
     * secondImage opens jumpUrl and dismisses; firstImage dismisses and finishes the activity.
     * Dismiss and show run inside runCatching, so a failure there is dropped. The local binding
     * shadows the fragment's binding field in this method.
     */
    private fun showNewUserRetainDialog(retainInfo: NewUserRetainInfo) {
        val binding = ImageCardBinding.inflate(LayoutInflater.from(activity))
        val dialog = CommonDialog.newInstance(
            binding.root,
            0,
            false,
            false,
            true,
            true
        )
        binding.run {
            UtilImageCoil.load(this.secondImage, ImageUrlHelper.toScaledWebpUrl(retainInfo.imageUrl))
            this.secondImage.setOnClickListener {
                SchemaController.handleJump(
                    activity,
                    retainInfo.jumpUrl
                )
                runCatching {
                    dialog.dismissAllowingStateLoss()
                }
                CourseTrack.trackDetentionPopupClick(retainInfo)

            }
            this.firstImage.setOnClickListener {
                runCatching {
                    dialog.dismissAllowingStateLoss()
                }
                activity?.finish()
            }
        }
        // Report and view tracking happen before showing, even if showSafe then fails inside
        // runCatching.
        breakThroughViewModel.reportInfo("11")
        CourseTrack.trackDetentionPopupView(retainInfo)
        runCatching {
            activity?.let { context ->
                dialog.showSafe(
                    context.supportFragmentManager,
                    "NewUserRetainDialog"
                )
            }
        }

    }

    private fun hideGestureAnim() {
        requireBinding.animationView.visibility = View.GONE
    }

    /**
     * Places the hand animation over the current guide target or hides it. With startDateShow true
     * the target is prepareLinkView in the row at layout position 0, used only while
     * prepareContainerView there is visible. Otherwise it is startBtn in the row at selectedIndex,
     * or row 1 when no lesson was located. A row that is not laid out gives no holder, so the
     * guide hides until a scroll brings it in.
     */
    private fun updateGestureAnim() {
        if (binding == null) return

        // Only an explicit false hides here; a null isLoading still lets the guide be placed.
        if (breakThroughViewModel.isLoading.value == false) {
            hideGestureAnim()
            return
        }

        val highlight: View? = if (breakThroughViewModel.readPrepare?.startDateShow == true) {//是否展示前置引导
            val viewHolder = requireBinding.listView.findViewHolderForLayoutPosition(0)
            val inflaterView = viewHolder?.itemView
            val kapok = inflaterView?.findViewById<View>(R.id.prepareContainerView)
            val bananaLeaf = inflaterView?.findViewById<View>(R.id.prepareLinkView)
            if (inflaterView == null || bananaLeaf == null || kapok == null || kapok.visibility != View.VISIBLE) {
                null
            } else {
                bananaLeaf
            }
        } else {
            val index = if (breakThroughViewModel.selectedIndex >= 0) {
                breakThroughViewModel.selectedIndex
            } else {
                1
            }

            val viewHolder = requireBinding.listView.findViewHolderForLayoutPosition(index)
            val inflaterView = viewHolder?.itemView
            inflaterView?.findViewById<View>(R.id.startBtn)
        }

        if (highlight == null) {
            hideGestureAnim()
        } else {
            showGuideHighlight(highlight)
        }
    }

    /**
     * Uses the group object held by breakThroughViewModel as scratch space: coordinates receives
     * the card's window position and x and y hold its width and height. The animation sits at 80%
     * of the card width: a card at x = 100 with width 200 gives 100 + 160 = 260. playAnimation
     * runs only when not already playing, so repeated scroll calls do not restart it.
     */
    private fun showGuideHighlight(bindingCard: View) {
        requireBinding.animationView.visibility = View.VISIBLE
        if (!requireBinding.animationView.isAnimating) {
            requireBinding.animationView.playAnimation()
        }
        val axis = breakThroughViewModel.group
        bindingCard.getLocationInWindow(axis.coordinates)
        axis.x = bindingCard.width
        axis.y = bindingCard.height

        val pivot = axis.coordinates
        requireBinding.animationView.x = pivot[0] + axis.x * 0.8f
        requireBinding.animationView.y = pivot[1].toFloat()
    }

    /**
     * Runs before each render so an index or readPrepare from the old list cannot place the guide;
     * updateParentsInfo sets both again.
     */
    private fun resetLastGamePosition() {
        breakThroughViewModel.selectedIndex = -1
        breakThroughViewModel.readPrepare = null
    }

    /**
     * On a load error with no loaded groups, the empty page with its retry button shows; with an
     * older list still loaded, the list stays and the retry dialog appears instead.
     */
    private fun refreshLessonVisibility() {
        val lessons = breakThroughViewModel.breakThroughInfoV3.value?.groups
        if (lessons.isNullOrEmpty()) {
            toggleEmptyState(false)
            return
        }
        toggleEmptyState(true)
        showErrorDialog()
    }

    /**
     * Falls back to a tag lookup when errorDialog is null, for a dialog still held by the fragment
     * manager. dismissAllowingStateLoss also works after the activity has saved its state.
     */
    private fun dismissErrorDialog() {
        val dialog = errorDialog
            ?: activity?.supportFragmentManager?.findFragmentByTag(TAG_COURSE_REFRESH_ERROR_DIALOG) as? CommonDialog
        dialog?.dismissAllowingStateLoss()
        errorDialog = null
    }

    /**
     * Returns the reloaded copy of lastLesson only when it was unfinished when tapped and is
     * finished now, meaning it was completed between the tap and this reload. Returns null
     * otherwise, including when it was already finished at tap time.
     */
    private fun findFinishedLesson(): GameLessonBean? {
        val lastLesson = breakThroughViewModel.lastLesson ?: return null
        if (lastLesson.finished) return null
        val info = breakThroughViewModel.breakThroughInfoV3.value ?: return null

        // The sequence stops at the first group holding a finished lesson with the same id.
        return info.groups.orEmpty()
            .asSequence()
            .mapNotNull { group ->
                group.lessons.orEmpty().find {
                    it.lessonId == lastLesson.lessonId && it.finished
                }
            }
            .firstOrNull()
    }

    /**
     * For the group whose expand lesson is lastLesson, returns its first book when purchased and
     * unlocked. The expand lesson is the last lesson with lessonCategory "1", or the last lesson
     * when none has it: categories ["0","1","0","1","0"] give index 3, ["0","0"] give 1. An empty
     * lesson list gives -1 and never matches.
     */
    private fun findPurchasedExpandBook(): GameExpandBook? {
        if (breakThroughViewModel.lastLesson == null) return null
        val info = breakThroughViewModel.breakThroughInfoV3.value ?: return null

        info.groups?.forEach { group ->
            // 拓展课位置：最后一个 lessonCategory 为 "1" 的课程，没有则取最后一节
            var expandIndex = (group.lessons?.size ?: 0) - 1
            group.lessons?.forEachIndexed { index, lesson ->
                if (lesson.lessonCategory == "1") {
                    expandIndex = index
                }
            }
            group.lessons?.forEachIndexed { index, lesson ->
                if (index == expandIndex && lesson.lessonId == breakThroughViewModel.lastLesson?.lessonId) {
                    val books = group.books
                    if (!books.isNullOrEmpty()) {
                        if (books[0].purchased == true && books[0].unLocked == true) {
                            return books[0]
                        }
                    }
                }
            }
        }
        return null
    }

    /**
     * Needs both the roadmap and the deduced user; if either has not loaded, the tap shows nothing
     * and is not tracked.
     */
    private fun showBuyExpandDialog(book: GameExpandBook) {
        val info = breakThroughViewModel.breakThroughInfoV3.value ?: return
        val deduceUser = StoreManager.deduceUserByOrderRet().value ?: return
        CourseListTrack.trackExtensiveReadPopUpView(book)
        vipHelper?.showRecommendDialog(
            info,
            readClick = ShowBuyExpandDialogAction(deduceUser, info, book, this),
            closeClick = ShowBuyExpandCloseAction(book)
        )
    }

    /**
     * Runs on every list rebuild but acts only when findFinishedLesson reports a just-finished
     * lesson. A purchased, unlocked expand book takes precedence through the recommend dialog;
     * otherwise the finish-course dialog is requested and shown only when enableShow is true.
     */
    private fun showFinishBackDialog() {
        findFinishedLesson() ?: return
        // 查找是否有适合的拓展课
        val book = findPurchasedExpandBook()
        if (book != null && recommendHelper?.shouldShowRecommendDialog(book) == true) {
            recommendHelper?.showRecommendDialog(book, true, {
                SchemaController.handleJump(
                    requireActivity(),
                    buildExpandUri(book)
                )
                CourseListTrack.trackRecommendPopUpClick(book, "", "")
            }, HandleShowFinishBackDialogAction(book))
            // 拓展课推荐曝光
            CourseListTrack.trackRecommendPopUpView(book, "")
            return
        }

        // 无拓展推荐时展示完课弹窗
        breakThroughViewModel.remindAndCustomerService(
            "2",
            successFunc = {
                if (it.enableShow == true) {
                    showFinishCourseDialog(it)
                }
            }
        )
    }

    /**
     * Initial switch and radio states are set before the listeners are attached, so opening the
     * dialog sends no updates. The switch saves the unlock mode and posts the flag in its
     * callback; quotaData "2.0" selects radio_button_on and any other value radio_button_off.
     */
    private fun showReadingSettingsDialog() {
        lateinit var butterDialog: CommonDialog

        val binding = SettingItemBinding.inflate(LayoutInflater.from(requireContext())).apply {
            switchButton.isChecked = breakThroughViewModel.flagData.value ?: false

            radioGroup.check(
                when (breakThroughViewModel.quotaData.value) {
                    "2.0" -> R.id.radio_button_on
                    else -> R.id.radio_button_off
                }
            )

            avatarImage.setOnClickListener {
                butterDialog.dismissAllowingStateLoss()
            }
            switchButton.setOnCheckedChangeListener { _, onoff ->
                lessonSettingViewModel.updateLessonLockModeSettings(
                    onoff,
                    { breakThroughViewModel.postFlag(onoff) }
                )
            }
            radioGroup.setOnCheckedChangeListener { _, checkId ->
                val value = when (checkId) {
                    R.id.radio_button_on -> ""
                    R.id.radio_button_off -> ""
                    else -> ""
                }
                lessonSettingViewModel.updateDifficultSetting(
                    value,
                    {}
                ) { breakThroughViewModel.postQuota(value) }
                GeneralTrack.trackChoiceReadDifficulty(value)
            }
        }

        butterDialog = CommonDialog.newInstance(
            binding.root,
            cancelableOnTouchOutside = true,
            cancelable = true
        )

        activity?.let { ctx ->
            butterDialog.show(
                ctx.supportFragmentManager,
                CommonDialog::class.java.simpleName
            )
        }
    }

    /**
     * Returns once finished is set. Otherwise the guidance observer shows the guide dialog only
     * for userGroup 2 with a non-empty popup list while the view exists, and sets finished on each
     * delivery, so later renders return here early.
     */
    private fun showGuidanceDialog() {
        if (breakThroughViewModel.finished) return
        this.guiDanceViewModel.guidanceInfo.observe(viewLifecycleOwner) {
            if (it.userGroup != null && it.userGroup == 2 && !it.popupList.isNullOrEmpty() && binding != null) {
                triggerGuidanceDialog()
                breakThroughViewModel.finished = true
                return@observe
            }
            UtilLog.d(TAG, "guiDanceInfo is empty.")
            breakThroughViewModel.finished = true
        }
    }

    /**
     * Queues the guide under the user_guide_dialog trigger with priority 201; by the time it runs
     * the view may be gone, hence the binding check. childFragmentManager ties the dialog to this
     * fragment.
     */
    fun triggerGuidanceDialog() {
        attachPopTrigger(
            "user_guide_dialog",
            priority = 201,
        ) {
            if (binding == null) return@attachPopTrigger
            GuidanceFragment.show2(childFragmentManager)
        }
    }

    /**
     * Only users whose deduceUserByOrderRet shows an experience-camp order and no long-camp order
     * are passed to userAbTesting with LongCampRemind; null values skip it.
     */
    private fun showLongCampRemind() {
        if (StoreManager.deduceUserByOrderRet().value?.hasThreeLongCampOrder == false &&
            StoreManager.deduceUserByOrderRet().value?.hasThreeExperienceCampOrder == true) {
            breakThroughViewModel.userAbTesting("LongCampRemind")
        }
    }

    /**
     * Filled from FinishOneCourseInfo; finish_one_course_text takes count. actionButton and
     * closeImage both dismiss, mark a full refresh and open jumpUrl, while iconImage only
     * dismisses.
     */
    fun showFinishCourseDialog(actionInfo: FinishOneCourseInfo) {
        lateinit var butterDialog: CommonDialog

        val binding = ActionPanelBinding.inflate(LayoutInflater.from(requireContext())).apply {

            UtilImageCoil.load(closeImage, ImageUrlHelper.toScaledWebpUrl(actionInfo.cover))
            actionButton.text = actionInfo.buttonDesc
            subtitleText.text = actionInfo.descPre
            captionText.text = getString(R.string.finish_one_course_text, actionInfo.count)
            footerText.text = actionInfo.descSuf
            iconImage.setOnClickListener {
                butterDialog.dismiss()
            }

            actionButton.setOnClickListener {
                butterDialog.dismiss()
                breakThroughViewModel.refreshType = RefreshType.REFRESH_ALL
                SchemaController.handleJump(activity, actionInfo.jumpUrl)
                CourseListTrack.trackAfterClassPopupClick()
            }

            closeImage.setOnClickListener {
                butterDialog.dismiss()
                breakThroughViewModel.refreshType = RefreshType.REFRESH_ALL
                SchemaController.handleJump(activity, actionInfo.jumpUrl)
                CourseListTrack.trackAfterClassPopupClick()
            }
        }

        binding.actionButton.setTouchSpringAnimation(0.98f)

        butterDialog = CommonDialog.newInstance(
            binding.root,
            cancelableOnTouchOutside = true,
            cancelable = true
        )

        activity?.let { ctx ->
            butterDialog.show(
                ctx.supportFragmentManager,
                CommonDialog::class.java.simpleName
            )
        }

        CourseListTrack.trackAfterClassPopupView()
    }

    /**
     * Looping scale animation of the tip bubble; cancelled before each new tip and in
     * onDestroyView, so two loops never run at once.
     */
    private var kipperAnimator: ValueAnimator? = null


    // Kipper 入口及气泡提示
    private fun showKipperTip(bean: KipperTipInfoDto?) {
        if (binding == null) return

        // Any running loop is cancelled first, whether the tip is shown again or hidden.
        kipperAnimator?.cancel()

        // No info, showKipper false or app review hides the whole entrance, bubble and animation
        // included.
        if (bean == null || !bean.showKipper || (AppReviewChecker.isAppReview())) {
            requireBinding.secondAnimationView.visibility = View.GONE
            requireBinding.fifthIcon.visibility = View.GONE
            requireBinding.footerLayout.visibility = View.GONE
            return
        }else{
            CourseListTrack.trackBackRoadmapPageSlip()
            requireBinding.fifthIcon.visibility = View.VISIBLE
            // The bubble needs showTip, a non-blank text and isKipperTipDue; showing it stores the
            // current date string, which keeps isKipperTipDue false until that string changes.
            if(bean.showTip && isKipperTipDue() && !bean.tipInfoText.isNullOrBlank()){
                requireBinding.footerLayout.visibility = View.VISIBLE
               // Corner radius is 85 dp on tablets and 70 dp elsewhere.
               if(UtilDevice.isTablet(requireContext())){
                   ImageCornerHelper.applyCornerRadius(requireBinding.footerLayout,NavigationBarUtil.dpToPx(MainApplication.getInstance(),85f))

               }else{
                   ImageCornerHelper.applyCornerRadius(requireBinding.footerLayout,NavigationBarUtil.dpToPx(MainApplication.getInstance(),70f))

               }
                var time: String = UtilDate.getDateFormat(System.currentTimeMillis(), "")
                GlobalMMKV.mmkv?.putString("kipper_tip_date", time)
                requireBinding.footerTextView.text = bean.tipInfoText
                // 1.0 到 1.1 的往复缩放动画
                kipperAnimator = ValueAnimator.ofFloat(1f, 1.1f).apply {
                    // Scales between 1.0 and 1.1 over 2000 ms each way with REVERSE, so one
                    // grow-and-shrink cycle takes 4 s and repeats until cancelled; the listener
                    // skips frames once the view is gone.
                    duration = 2000
                    repeatCount = ValueAnimator.INFINITE
                    repeatMode = ValueAnimator.REVERSE
                    addUpdateListener { animation ->
                        if (binding == null) return@addUpdateListener
                        val value = animation.animatedValue as Float
                        requireBinding.footerLayout.scaleX = value
                        requireBinding.footerLayout.scaleY = value
                    }
                }
                kipperAnimator?.start()
            } else {
                requireBinding.footerLayout.visibility = View.GONE
            }

            val kipperImage = bean.kipperImage
            // Only URLs ending in .json are loaded as animations; any other value hides the
            // animation view.
            if(kipperImage.isNullOrBlank() || !kipperImage.endsWith(".json")){
                requireBinding.secondAnimationView.visibility = View.GONE
            }else{
                requireBinding.secondAnimationView.visibility = View.VISIBLE
                requireBinding.secondAnimationView.setAnimationFromUrl(kipperImage)
                requireBinding.secondAnimationView.playAnimation()
            }

        }
    }

    /**
     * Main-thread handler whose only posted task is the delayed loading indicator, so
     * removeCallbacksAndMessages(null) cancels that indicator.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * The retry dialog currently shown, or null; together with the fragment tag it keeps
     * showErrorDialog from stacking copies.
     */
    private var errorDialog: CommonDialog? = null
    /**
     * Registered on ProcessLifecycleOwner, whose ON_START fires when the app as a whole comes to
     * the foreground, not when this fragment starts.
     */
    private val lifecycleObserver = object : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        private fun onAppForeground() {
            breakThroughViewModel.refreshType = RefreshType.REFRESH_ALL
        }
    }

    /**
     * Shows one retry dialog at a time: an attached dialog found by tag is adopted into
     * errorDialog, and an attached errorDialog returns early. Cancel only dismisses; retry
     * dismisses and forces a full reload.
     */
    private fun showErrorDialog() {
        val context = activity ?: return
        val fragmentManager = context.supportFragmentManager
        val existing = fragmentManager.findFragmentByTag(TAG_COURSE_REFRESH_ERROR_DIALOG) as? CommonDialog
        if (existing != null && existing.isAdded) {
            errorDialog = existing
            return
        }
        if (errorDialog != null && errorDialog!!.isAdded) return

        val binding = ImageInfoBinding.inflate(LayoutInflater.from(context))
        binding.extVideoDesc.setText(R.string.lesson_list_retry_msg)
        binding.extVideoTitle.setText(com.baijiayun.groupclassui.R.string.cancel)
        binding.imageCount.setText(R.string.retry)
        val dialog = CommonDialog.newInstance(
            binding.root,
            cancelableOnTouchOutside = true,
            cancelable = true,
            isFullScreen = true
        )
        binding.extVideoTitle.setOnClickListener {
            dismissErrorDialog()
        }
        binding.imageCount.setOnClickListener {
            dismissErrorDialog()
            breakThroughViewModel.refreshType = RefreshType.REFRESH_ALL
            loadData()
        }
        errorDialog = dialog
        dialog.showSafe(fragmentManager, TAG_COURSE_REFRESH_ERROR_DIALOG)
    }

    @SuppressLint("")
    private fun showLevelTitle(bckInfo: LevelTitleBean) {
        // A blank levelName leaves the previous title in place.
        if (!bckInfo.levelName.isNullOrBlank()) {
            requireBinding.secondFooterText.text = UtilResource.getString(R.string.current_level_text) + " " + bckInfo.levelName
        }
    }

}
