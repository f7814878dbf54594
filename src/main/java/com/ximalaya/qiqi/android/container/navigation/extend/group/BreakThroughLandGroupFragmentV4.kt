/*
 * Shows a horizontal roadmap of lessons, unit headers, a parents entry and extended books, driven
 * by the activity-scoped BreakThroughViewModel. Each onResume calls loadData, which re-queries the
 * lesson list only when refreshType is not NONE. The breakThroughInfoV3 observer then binds the
 * header buttons, flattens the groups into ExtendItem rows and records selectedIndex and
 * lastResultCode, which drive the initial scroll and the locate buttons. Click handlers set
 * refreshType before jumping away, and that value decides whether the next resume reloads.
 * GuiDanceViewModel's secondStringData carries status strings that control the guidance audio
 * player, while isLoading controls the gesture animation.
 */
package com.ximalaya.qiqi.android.container.navigation.extend.group

import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talreto.common.android.lib.network.UtilNetwork
import com.talreto.common.android.lib.tools.trigger.TriggerManager
import com.talreto.common.android.lib.tools.trigger.attachPopTrigger
import com.talreto.common.android.lib.util.UtilImageCoil
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.UtilResource
import com.talreto.common.android.lib.util.UtilScreen
import com.talreto.common.android.lib.util.UtilToast
import com.talreto.common.android.lib.util.isFastClick
import com.talreto.common.android.lib.util.setTouchSpringAnimation
import com.talreto.common.android.lib.widget.CommonDialog
import com.albera.xmdisney.module.util.UtilFitPadView
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.base.BaseDialogView
import com.ximalaya.qiqi.android.base.BaseFragment
import com.ximalaya.qiqi.android.cocos.warm.CocosWarmProcessManager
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
import com.ximalaya.qiqi.android.model.Store
import com.ximalaya.qiqi.android.model.StoreManager
import com.ximalaya.qiqi.android.model.info.BreakThroughInfoV3
import com.ximalaya.qiqi.android.model.info.FinishOneCourseInfo
import com.ximalaya.qiqi.android.model.info.GameExpandBook
import com.ximalaya.qiqi.android.model.info.GameLessonBean
import com.ximalaya.qiqi.android.model.info.GameLessonGroup
import com.ximalaya.qiqi.android.model.info.GameReadPrepare
import com.ximalaya.qiqi.android.model.info.HomePageUserCashBackInfoBean
import com.ximalaya.qiqi.android.model.info.LevelTitleBean
import com.ximalaya.qiqi.android.model.info.NeedPullCardingInfo
import com.ximalaya.qiqi.android.model.info.NewUserRetainInfo
import com.ximalaya.qiqi.android.model.info.UnitBean
import com.ximalaya.qiqi.android.model.info.getEpisodeStatus
import com.ximalaya.qiqi.android.model.info.getEpisodeStatusHBG
import com.ximalaya.qiqi.android.network.CommonServices
import com.ximalaya.qiqi.android.network.SchemaController
import com.ximalaya.qiqi.android.tool.ImageUrlHelper
import com.ximalaya.qiqi.android.track.CourseListTrack
import com.ximalaya.qiqi.android.track.CourseListTracker
import com.ximalaya.qiqi.android.track.CourseTrack
import com.ximalaya.ting.kid.cocos.ORT
import app.ui.binding.ActionPanelBinding
import app.ui.binding.BreakThroughGroupBinding
import app.ui.binding.ButtonImageTextBinding
import app.ui.binding.ImageCardBinding
import app.ui.binding.TwoImageBinding
import app.notch.NotchDetector
import app.notch.NotchManager
import java.util.ArrayList

/**
 * 牛津树4.0版本
 */
class BreakThroughLandGroupFragmentV4 : BaseFragment(), BaseDialogView {

    companion object {
        private const val TAG = "BreakThroughLandGroupFragmentV4"

        /**
         * Takes no arguments. All state this screen uses lives in the activity-scoped view models
         * or in Store, not in a fragment bundle.
         */
        fun create(): BreakThroughLandGroupFragmentV4 {
            return BreakThroughLandGroupFragmentV4()
        }

    }

    /**
     * Set in onCreateView and cleared in onDestroyView. Callbacks that can arrive after the view
     * is gone check it for null before calling requireBinding, which throws on null.
     */
    private var _binding: BreakThroughGroupBinding? = null

    /**
     * Both view models are scoped to the activity, so values such as refreshType, selectedIndex
     * and finished outlive this view and are shared with other fragments of the activity.
     */
    private val guidanceViewModel by activityViewModels<GuiDanceViewModel>()

    private val breakThroughViewModel: BreakThroughViewModel by activityViewModels()

    private var adapter: BreakThroughLandGroupAdapter? = null

    private var layoutManager: LinearLayoutManager? = null

    /**
     * Created on first use by the guidance audio observer. It is released and set back to null on
     * "finish_status" and in onDestroyView, so the next audio URL builds a fresh player.
     */
    private var player: ExoPlayer? = null

    /**
     * Main-thread handler used only for the delayed loading indicator.
     * removeCallbacksAndMessages(null) drops every pending task on it.
     */
    private var handler: Handler = Handler(Looper.getMainLooper())

    private var recommendDialogHelper: RecommendDialogHelper? = null
    private var vipDialogHelper: VipDialogHelper? = null

    override var dialog: CommonDialog? = null

    override fun getContentLayoutRes(): Int = R.layout.break_through_group

    /**
     * Throws NullPointerException once onDestroyView has cleared _binding, so asynchronous
     * callbacks must check _binding first.
     */
    private fun requireBinding(): BreakThroughGroupBinding = _binding!!


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Order matters. setupView creates the adapter that setupListeners attaches callbacks to,
        // and with a null adapter those ?. assignments would be skipped without any error.
        _binding = BreakThroughGroupBinding.inflate(inflater, container, false)
        setupView()
        setupListeners()
        initData()
        return requireBinding().root
    }

    /**
     * The viewLifecycleOwner is already destroyed at this point, so the player is stopped and
     * released here directly instead of through the secondStringData observer.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        guidanceViewModel.secondStringData.value = "finish_status"
        player?.stop()
        player?.release()
        player = null
        handler.removeCallbacksAndMessages(null)
        // Paired with the attachPopTrigger call in triggerGuidanceDialog.
        TriggerManager.clear()
        recommendDialogHelper?.releaseVoice()
        // ProcessLifecycleOwner lives as long as the process, so the observer added in
        // setupListeners must be removed here or it would keep referencing this fragment.
        ProcessLifecycleOwner.get().apply {
            lifecycle.removeObserver(observer)
        }
    }

    override fun onPause() {
        super.onPause()
        // The secondStringData observer maps "pause_status" to player.pause().
        guidanceViewModel.secondStringData.value = "pause_status"
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume. loadData reloads the lesson list only when refreshType is not
        // NONE, and that value is set by the click handlers, the retry button or the
        // app-foreground observer.
        ORT.resumePreExtract()
        ORT.preExtract(requireContext())
        CocosWarmProcessManager.warmUpGuaranteedCocosProcess(requireContext(), "breakthrough_group_v4")
        loadData()
        // courseVersion is only logged here. reportInfo later reads it as a lesson id and then
        // clears it.
        val source = breakThroughViewModel.courseVersion
        UtilLog.d(TAG, "source = $source")
        checkLongCampRemind()
        // Through the observer, this resumes any paused guidance audio by setting playWhenReady.
        guidanceViewModel.secondStringData.value = "resume_status"
    }

    private fun initData() {
        guidanceViewModel.loadGuidanceInfo("4")
        observeViewModels()
        handleBookRecyclerView()
        // These helpers are used by handleExpandClick, showBuyExpandDialog and
        // showFinishBackDialog. Until this point they are null and those calls do nothing.
        recommendDialogHelper = RecommendDialogHelper(activity)
        vipDialogHelper = VipDialogHelper(activity)
        setupAddTeacherDialog()
    }

    private fun setupView() {
        val recyclerView = requireBinding().breakThroughRv
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.layoutManager = layoutManager
        adapter = BreakThroughLandGroupAdapter(breakThroughViewModel)
        recyclerView.adapter = adapter
        // Notch detection failures are caught so that they cannot stop view creation. The padding
        // then stays as set in the layout.
        try {
            setupScreenFit()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        UtilFitPadView.setViewWidth(requireBinding().backIv, com.talreto.common.android.lib.R.dimen.size_32)
    }

    /**
     * 屏幕适配
     */
    private fun setupScreenFit() {
        // The result can arrive after the view is destroyed, which is why onFitScreenChanged
        // checks _binding.
        NotchManager.getInstance().checkNotch(activity) { notchResult ->
            onFitScreenChanged(notchResult)
        }
    }


    private fun onFitScreenChanged(notchResult: NotchDetector.NotchResult) {
        UtilLog.d(TAG, "fitScreenHasCamera = ${notchResult.hasNotch}")
        if (_binding == null) {
            return
        }
        // With a notch, the top bar and the list get the padding_12 dimension on both left and
        // right, so content clears the cutout in either landscape direction. Without one, both
        // paddings are reset to zero.
        if (notchResult.hasNotch) {
            val padding = UtilResource.getDimensionPixelSize(com.talreto.common.android.lib.R.dimen.padding_12)
            requireBinding().topLayout.setPadding(padding, 0, padding, 0)
            requireBinding().breakThroughRv.setPadding(padding, 0, padding, 0)
        } else {
            requireBinding().topLayout.setPadding(0, 0, 0, 0)
            requireBinding().breakThroughRv.setPadding(0, 0, 0, 0)
        }
    }

    /**
     * ProcessLifecycleOwner sends ON_START when the whole app returns to the foreground. Setting
     * REFRESH_ALL here makes the following onResume fully reload and re-scroll the roadmap.
     */
    private val observer: LifecycleObserver = object : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        private fun onAppForeground() {
            breakThroughViewModel.refreshType = RefreshType.REFRESH_ALL
        }
    }


    private fun setupListeners() {
        requireBinding().backIv.setOnClickListener {
            onBackClick(it)
        }

        // The punch-card button goes through onRefreshClick, which opens the cash-back page and
        // leaves refreshType at NONE.
        requireBinding().punchCardIv.setOnClickListener {
            onRefreshClick(it)
        }

        // The purchase button opens the presale page and sets REFRESH_ALL, so returning reloads
        // the list.
        requireBinding().purchaseIv.setOnClickListener {
            onRefreshAllClick(it)
        }

        // Both locate buttons scroll to the same row, lastResultCode. updateNavButtons shows only
        // the one that points toward that row.
        requireBinding().locateLeftIv.setOnClickListener {
            onScrollToCurrentClick(it)
        }
        requireBinding().locateRightIv.setOnClickListener {
            onLocateCurrentClick(it)
        }
        requireBinding().levelListIv.setOnClickListener {
            onParentsGuideClick(it)
        }

        // Each emission cancels the pending delayed loading indicator and clears selectedIndex and
        // readPrepare before they are recomputed. A null value or empty groups shows the error
        // layout; otherwise the data is bound.
        breakThroughViewModel.breakThroughInfoV3.observe(viewLifecycleOwner) { data ->
            trackNewLevelCourseList(data)
            handler.removeCallbacksAndMessages(null)
            setLoadingIndicator(activity, false)
            resetPlayPosition()
            if (data?.groups.isNullOrEmpty()) {
                setNetworkErrorVisible(false)
            } else {
                setNetworkErrorVisible(true)
                bindBreakThroughInfo(data!!)
                breakThroughViewModel.currentLesson = null
                // Only the first call after `finished` becomes true does anything (see
                // showGuidanceDialog).
                showGuidanceDialog()
                // Must come after bindBreakThroughInfo. That call pushes a LevelTitleBean whose
                // observer sets REFRESH_ALL (synchronously when the observer is active), and
                // renderLessonList reads REFRESH_ALL to clear and re-scroll. Resetting here means
                // later resumes skip the lesson query.
                breakThroughViewModel.refreshType = RefreshType.NONE
            }

        }

        // isFastClick drops rapid repeated taps, here and in every other guarded handler.
        adapter?.onCourseClickListener = setOnCourseClickListener@{ data ->
            if (isFastClick()) return@setOnCourseClickListener
            handleLessonClick(data)
        }


        // REFRESH_CLICK makes the return from the book reload the list without the REFRESH_ALL
        // clear-and-scroll. Setting isLoading to false hides the gesture guidance.
        adapter?.onExpandClickListener = setOnExpandClickListener@{ data ->
            if (isFastClick()) return@setOnExpandClickListener
            breakThroughViewModel.refreshType = RefreshType.REFRESH_CLICK
            breakThroughViewModel.isLoading.value = false
            CourseListTrack.trackRoadmapBookClick(data)
            handleExpandClick(data)
        }

        adapter?.onReadPrepareListener = setOnReadPrepareListener@{
            if (isFastClick()) return@setOnReadPrepareListener //防止重复点击
            breakThroughViewModel.isLoading.value = false
            breakThroughViewModel.refreshType = RefreshType.NONE
            // readPrepare is taken from the last group that has one during renderLessonList, and
            // resetPlayPosition clears it. When it is null the tap does nothing.
            breakThroughViewModel.readPrepare?.let {
                openReadPrepare(it)
            }
        }

        adapter?.onParentsSeeClickListener = setOnParentsSeeClickListener@{
            if (isFastClick()) return@setOnParentsSeeClickListener
            breakThroughViewModel.refreshType = RefreshType.NONE
            breakThroughViewModel.isLoading.value = false
            val data = breakThroughViewModel.breakThroughInfoV3.value
            data?.let {
                // Appends entrance=1 to the parents URL. A null URL opens nothing.
                it.parentsMustSeeUrl?.let { url ->
                    WebViewLandActivity.start(
                        activity,
                        UrlParamBuilder.appendParams(url, hashMapOf("entrance" to "1"))
                    )
                }
            }

        }

        // Retry has no fast-click guard. It forces REFRESH_ALL so loadData runs the lesson query
        // again.
        requireBinding().networkErrorLayout.retryBtn.setOnClickListener {
            onRetryClick(it)
        }

        // A null value or a destroyed view is ignored. bindBreakThroughInfo also emits into this
        // LiveData, so any level change marks the next load as a full refresh.
        StoreManager.breakThroughLevel().observe(viewLifecycleOwner) {
            if (it != null && _binding != null) {
                breakThroughViewModel.refreshType = RefreshType.REFRESH_ALL
                setLevelTitle(it)
            }
        }

        //滚动后才需要监听才可以加载新手引导手势动画
        requireBinding().breakThroughRv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                try {
                    updateGestureAnim()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })

        ProcessLifecycleOwner.get().lifecycle.addObserver(observer)
        requireBinding().addTeacherCloseIv.setOnClickListener {
            onAddTeacherCloseClick(it)
        }
        // 今日解锁课不在可见范围时显示定位按钮
        requireBinding().breakThroughRv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (breakThroughViewModel.lastResultCode > 0) {
                    updateNavButtons()
                }
            }
        })
    }

    private fun setLevelTitle(bean: LevelTitleBean) {
        // A null or blank level name keeps the title that is already shown.
        if (!bean.levelName.isNullOrBlank()) {
            requireBinding().levelTitleTv.text = bean.levelName
        }
    }


    private fun triggerGuidanceDialog() {
        // The popup runs when the trigger manager releases it, possibly after the view is gone,
        // hence the _binding check.
        attachPopTrigger("user_guide_dialog", priority = 201) {
            if (_binding == null) {
                return@attachPopTrigger
            }

            GuidanceFragment.show2(childFragmentManager)
        }
    }

    private fun updateGestureAnim() {
        if (_binding == null) return
        // Only an explicit false hides the animation. A null isLoading falls through to the target
        // search.
        if (breakThroughViewModel.isLoading.value == false) {
            hideGestureAnim()
            return
        }

        // When the read-prepare card shows its start date, the gesture points at the book cover in
        // row 0, and only if that row's ivLeft is visible.
        val readPrepareShow = breakThroughViewModel.readPrepare?.startDateShow == true
        if (readPrepareShow) {
            val targetView = requireBinding().breakThroughRv.findViewHolderForLayoutPosition(0)?.itemView
            val leftTarget = targetView?.findViewById<View>(R.id.ivLeft)
            val rightTarget = targetView?.findViewById<View>(R.id.pBookCover)
            if (leftTarget != null && leftTarget.visibility == View.VISIBLE && rightTarget != null) {
                showGestureAnim(rightTarget)
            } else {
                hideGestureAnim()
            }
        } else {
            // Otherwise it targets the pBook view in the selectedIndex row, or in row 1 when
            // selectedIndex is -1. Row 1 is the first row after the header at 0. If that row is
            // not laid out, the animation is hidden.
            val position =
                if (breakThroughViewModel.selectedIndex >= 0) breakThroughViewModel.selectedIndex else 1
            val targetView = requireBinding().breakThroughRv.findViewHolderForLayoutPosition(position)?.itemView
            targetView?.findViewById<View>(R.id.pBook)?.let {
                showGestureAnim(it)
            } ?: hideGestureAnim()
        }
    }


    /**
     * Writes the target's window location into the shared anchor's coordinates array and stores
     * the target's width and height in the anchor's x and y. The view is then placed 80% across
     * the target, level with its top. Example: target at (400, 200) with width 100 gives x = 480,
     * y = 200.
     */
    private fun showGestureAnim(target: View) {
        requireBinding().gestureAnimView.isVisible = true
        if (!requireBinding().gestureAnimView.isAnimating) {
            requireBinding().gestureAnimView.playAnimation()
        }
        val gestureAnchor = breakThroughViewModel.group
        target.getLocationInWindow(gestureAnchor.coordinates)
        gestureAnchor.x = target.width
        gestureAnchor.y = target.height
        val coordinates = gestureAnchor.coordinates
        requireBinding().gestureAnimView.apply {
            x = coordinates[0] + gestureAnchor.x * 0.8f
            y = coordinates[1].toFloat()
        }
    }

    private fun hideGestureAnim() {
        requireBinding().gestureAnimView.isVisible = false
    }

    //打开绘本
    private fun handleExpandClick(data: GameExpandBook) {
        // The checks run in order: not purchased shows the buy dialog, not started and not
        // unlocked show toasts. Each uses == false, so null flags pass through.
        if (data.purchased == false) {
            //弹出购买
            showBuyExpandDialog(data)
            return
        }
        if (data.started == false) {
            //待开课
            UtilToast.showSafe(UtilResource.getString(R.string.start_soon_book), context)
            return
        }
        if (data.unLocked == false) {
            //未解锁
            UtilToast.showSafe(UtilResource.getString(R.string.unlock_day_book), context)
            return
        }
        // Stored on the view model before any jump.
        breakThroughViewModel.expandBook = data

        // If the helper says so, the book opens from the recommend dialog's button; otherwise it
        // opens directly. With a null helper the tap does nothing.
        recommendDialogHelper?.let {
            if (it.shouldShowRecommendDialog(data)) {
                it.showRecommendDialog(data, false, {
                    //打开绘本
                    SchemaController.handleJump(requireActivity(), buildBookUrl(data))
                    CourseListTrack.trackRecommendPopUpClick(data, "主动触发", "弹窗button")
                }, {
                    CourseListTrack.trackRecommendPopUpView(data, "主动触发")
                })
                CourseListTrack.trackRecommendPopUpView(data, "主动触发")
            } else {
                SchemaController.handleJump(requireActivity(), buildBookUrl(data))
            }
        }
    }

    private fun openReadPrepare(readPrepare: GameReadPrepare) {
        // A blank jumpUrl opens nothing. startDate and campId are appended, as empty strings when
        // null.
        if (readPrepare.jumpUrl.isNullOrBlank()) return
        val startRead = readPrepare.jumpUrl
        val utmJumpUrl = UrlParamBuilder.appendParams(
            startRead, hashMapOf(
                "startDate" to (readPrepare.startDate?.toString() ?: ""),
                "campId" to (readPrepare.campId ?: "")
            )
        )
        WebViewLandActivity.start(activity, utmJumpUrl)
        CourseListTrack.trackReadPreparationClick(readPrepare.campId, utmJumpUrl)
    }


    private fun showGuidanceDialog() {
        // The `finished` flag is set in both branches, so the guidance popup is attempted at most
        // once per activity. It is shown only for userGroup 2 with a non-empty popupList and a
        // live view.
        if (breakThroughViewModel.finished) return
        guidanceViewModel.guidanceInfo.observe(viewLifecycleOwner) {
            if (it.userGroup == 2 && !it.popupList.isNullOrEmpty() && _binding != null) {
                triggerGuidanceDialog()
                breakThroughViewModel.finished = true
            } else {
                UtilLog.d(TAG, "guiDanceInfo is empty.")
                breakThroughViewModel.finished = true
            }
        }
    }

    private fun handleBookRecyclerView() {
        // true makes the list VISIBLE and false makes it INVISIBLE, which keeps its layout space.
        // A null value or a destroyed view is ignored.
        breakThroughViewModel.errorState.observe(viewLifecycleOwner) { show ->
            UtilLog.d(TAG, "绘本背景是否展示$show")
            if (show != null && _binding != null) {
                val recyclerView = requireBinding().breakThroughRv
                if (show) {
                    recyclerView.visibility = View.VISIBLE
                } else {
                    recyclerView.visibility = View.INVISIBLE
                }
            }
        }
    }

    //新手引导
    private fun observeViewModels() {
        // true starts the gesture animation and places it. false hides it, cancels it and sends
        // "finish_status", which also stops and releases the guidance audio.
        breakThroughViewModel.isLoading.observe(viewLifecycleOwner) { show ->
            UtilLog.d(TAG, "新手引导手势动画$show")
            if (show != null && _binding != null) {
                if (show) {
                    requireBinding().gestureAnimView.visibility = View.VISIBLE
                    requireBinding().gestureAnimView.playAnimation()
                    try {
                        updateGestureAnim()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                } else {
                    requireBinding().gestureAnimView.visibility = View.GONE
                    requireBinding().gestureAnimView.cancelAnimation()
                    guidanceViewModel.secondStringData.value = "finish_status"
                }
            }

        }

        // Each non-empty audio URL is played from the start. The player is built once (and not at
        // all when there is no context), and a new URL only replaces the media item.
        guidanceViewModel.stringData.observe(viewLifecycleOwner) {
            UtilLog.d(TAG, "手势引导背景音$it")
            if (!it.isNullOrEmpty()) {
                val audioUrl = it
                val mediaItem = MediaItem.fromUri(audioUrl)
                if (player == null) {
                    player = context?.let { SimpleExoPlayer.Builder(it).build() }
                    player?.apply {
                        setMediaItem(mediaItem)
                        repeatMode = Player.REPEAT_MODE_OFF
                        setVolume(volume)
                    }
                } else {
                    player?.setMediaItem(mediaItem)
                }
                player?.prepare()  // 异步准备播放器
                player?.play()
            }
        }

        // "finish_status" releases the player and sets it to null, so a later "resume_status" does
        // nothing until a new audio URL creates a player.
        guidanceViewModel.secondStringData.observe(viewLifecycleOwner) {
            when (it) {
                "finish_status" -> {
                    //新手引导关闭时，音乐也停止
                    player?.stop()
                    player?.release()
                    player = null
                }

                "pause_status" -> {
                    player?.pause()
                }

                "resume_status" -> {
                    player?.playWhenReady = true
                }
            }

        }
    }

    private fun onRefreshClick(view: View) {
        if (isFastClick()) {
            return
        }
        // NONE means coming back from the cash-back page does not reload the roadmap.
        breakThroughViewModel.refreshType = RefreshType.NONE
        openCashBackPage()
        CourseListTrack.trackReadingActivitiesClick()
        breakThroughViewModel.isLoading.value = false
    }

    private fun onRefreshAllClick(view: View) {
        if (isFastClick()) {
            return
        }
        breakThroughViewModel.refreshType = RefreshType.REFRESH_ALL
        openPresalePage()
        CourseListTrack.trackHomePurchaseButtonClick()
        breakThroughViewModel.isLoading.value = false
    }

    private fun onScrollToCurrentClick(view: View) {
        if (isFastClick()) {
            return
        }
        // Same action as onLocateCurrentClick. Both scroll to lastResultCode.
        scrollToCurrentLesson()
    }

    private fun onLocateCurrentClick(view: View) {
        if (isFastClick()) {
            return
        }
        scrollToCurrentLesson()
    }

    private fun handleBackPress() {
        // The retention dialog is shown only when isShow is true. Any other result, or a failed
        // query, finishes the activity straight away.
        breakThroughViewModel.queryNewcomerRetainPopup({
            if (it.isShow == true) {
                //新课挽留
                showNewUserRetainDialog(it)
            } else {
                activity?.finish()
            }
        }, {
            activity?.finish()
        })

    }

    private fun onBackClick(view: View) {
        if (isFastClick()) {
            return
        }
        handleBackPress()
        // Hides the gesture guidance even while the retention query is still pending.
        breakThroughViewModel.isLoading.value = false
    }

    private fun onRetryClick(view: View) {
        breakThroughViewModel.refreshType = RefreshType.REFRESH_ALL
        loadData()
    }


    private fun onAddTeacherCloseClick(it: View) {
        requireBinding().addTeacherLayout.isVisible = false
        // Persisted, so loadAddTeacherDetail keeps the banner hidden on later loads without
        // querying.
        Store.Config.addTeacherClose = true
    }


    private fun onParentsGuideClick(view: View) {
        if (isFastClick()) {
            return
        }
        breakThroughViewModel.refreshType = RefreshType.NONE
        val data = breakThroughViewModel.breakThroughInfoV3.value
        // The router is called only when a level-list URL exists. Its callback re-reads the URL
        // from the current LiveData value at the time it runs.
        if (data != null && data.bckLevelListUrl != null) {
            BckLevelRouter.openBckLevel("4.0") { _, _ ->
                SchemaController.handleJump(
                    activity,
                    breakThroughViewModel.breakThroughInfoV3.value?.bckLevelListUrl
                )
            }
        }
        // Runs even when no URL exists, so any tap on this button hides the gesture guidance.
        breakThroughViewModel.isLoading.value = false
    }


    private fun loadData() {
        // When offline, the error layout is shown and every query below is skipped, including
        // add-teacher and user status.
        if (!UtilNetwork.isConnected(requireContext())) {
            setNetworkErrorVisible(false)
            return
        }
        if (breakThroughViewModel.refreshType != RefreshType.NONE) {
            // The first callback posts the loading indicator one second later, so fast replies
            // never show it. The breakThroughInfoV3 observer or the error callback cancels the
            // pending post.
            breakThroughViewModel.queryLessonListV4({
                handler.postDelayed({
                    setLoadingIndicator(activity, true)
                }, 1000)
            }, { throwable ->
                handler.removeCallbacksAndMessages(null)
                setLoadingIndicator(activity, false)
                setNetworkErrorVisible(false)
                throwable?.let {
                    reportPageError(false, it)
                }
            }, {
                reportPageError(true, null)
            })
        }

        // Shows the add-teacher dialog at most once, because Store.Config.hasShowAddTeacher is set
        // before it is shown. This runs on every load, regardless of refreshType.
        breakThroughViewModel.needPullCarding("4", {
            if (it.needRemindBuyLongCamp == true && !Store.Config.hasShowAddTeacher) {
                Store.Config.hasShowAddTeacher = true
                showAddTeacherDialog(it)
                CourseListTrack.trackDialogView("2")
            }
        })

        breakThroughViewModel.deduceUserByOrder()
        CommonServices.queryBenefitByType()
        loadAddTeacherDetail()
    }


    private fun loadAddTeacherDetail() {
        // A closed banner stays hidden and no query is made.
        if (Store.Config.addTeacherClose) {
            requireBinding().addTeacherLayout.isVisible = false
            return
        }
        // The banner is shown only when the teacher has not been added yet. The click listener is
        // replaced on every load, so it always uses the latest redirectUrl.
        breakThroughViewModel.listBizAddTeacherDetail({ addTeacherDetailBean ->
            if (!addTeacherDetailBean.addedTeacher) {
                requireBinding().addTeacherLayout.isVisible = true
                CourseListTrack.trackOthersEvent46902()
            } else {
                requireBinding().addTeacherLayout.isVisible = false
            }

            requireBinding().addTeacherIv.setOnClickListener {
                SchemaController.handleJump(
                    activity,
                    addTeacherDetailBean.redirectUrl
                )
                CourseListTrack.trackOthersEvent46903()
            }

        }, {
            // On failure the banner is hidden.
            requireBinding().addTeacherLayout.isVisible = false
        })
    }

    /**
     * true shows the content and hides the error layout. false does the reverse.
     */
    private fun setNetworkErrorVisible(networkOnLine: Boolean) {
        if (networkOnLine) {
            requireBinding().networkErrorLayout.root.visibility = View.GONE
            requireBinding().contentLayout.visibility = View.VISIBLE
        } else {
            requireBinding().networkErrorLayout.root.visibility = View.VISIBLE
            requireBinding().contentLayout.visibility = View.GONE
        }
    }


    //通过数据更新UI
    private fun bindBreakThroughInfo(data: BreakThroughInfoV3) {
        if (_binding == null) {
            return
        }

        // The punch-card entry is shown only when the flag is explicitly true, and the show is
        // tracked each time it is bound.
        if (data.showPunchCardEntrance == true) {
            requireBinding().punchCardIv.visibility = View.VISIBLE
            CourseListTrack.trackReadingActivitiesView()
        } else {
            requireBinding().punchCardIv.visibility = View.GONE
        }

        // The purchase icon needs showPresalePage true and a non-blank presale URL. The countdown
        // is nested inside: it also needs showCountdown true and non-blank countDownDays.
        if (data.showPresalePage == true) {
            if (data.lessonPresaleUrl.isNullOrBlank()) {
                requireBinding().purchaseIv.visibility = View.GONE
                requireBinding().countdownLayout.visibility = View.GONE
            } else {
                requireBinding().purchaseIv.visibility = View.VISIBLE
                CourseListTrack.trackHomePurchaseButtonView()
                UtilImageCoil.load(
                    requireBinding().purchaseIv,
                    data.lessonPresaleIcon?.let { ImageUrlHelper.toScaledWebpUrl(it) },
                    placeholder = R.drawable.course_card_placeholder,
                    error = R.drawable.course_card_placeholder
                )

                if (data.showCountdown == true && !data.countDownDays.isNullOrBlank()) {
                    requireBinding().countdownLayout.visibility = View.VISIBLE
                    requireBinding().countdownTv.text = getString(
                        R.string.purchase_go_class_lesson, data.countDownDays
                    )
                } else {
                    requireBinding().countdownLayout.visibility = View.GONE
                }
            }

        } else {
            requireBinding().purchaseIv.visibility = View.GONE
            requireBinding().countdownLayout.visibility = View.GONE
        }

        // Reads the LiveData value, not the `data` parameter.
        renderLessonList()
        val levelTitleBean =
            LevelTitleBean(data.level, data.lessonLevelName, true)
        // Setting this value makes the level observer in setupListeners update the title and set
        // REFRESH_ALL.
        StoreManager.breakThroughLevel().value = levelTitleBean
        if (!data.parentsMustSeeUrl.isNullOrBlank()) {
            CourseListTrack.trackParentsReadButtonShow()
        }
    }

    private fun renderLessonList() {
        // Also runs showFinishBackDialog, so the finish or recommend popup appears once per
        // render, after fresh data arrives.
        val data =
            breakThroughViewModel.breakThroughInfoV3.value ?: return
        val groups = data.groups
        if (groups.isNullOrEmpty()) {
            return
        }

        // A full refresh empties the adapter first, before the rebuilt list is set.
        if (breakThroughViewModel.refreshType == RefreshType.REFRESH_ALL) {
            adapter?.setList(emptyList())
        }

        showFinishBackDialog()
        breakThroughViewModel.currentLesson = data.lastGameLevel

        val groupList = data.groups
        val list =
            ArrayList<ExtendItem>()

        // 家长必看入口占用第一个有课程单元的单元标题位置
        var addParents = !data.parentsMustSeeUrl.isNullOrBlank()

        if (!groupList.isNullOrEmpty()) {
            // Row types: 0 lesson, 1 parents entry, 2 unit header, 3 book. Example: groups A
            // (lessons a1, a2, book b) and B (lesson c) with a parents URL give [parents, a1, a2,
            // b, header B, c].
            for ((position, group) in groupList.withIndex()) {
                // Only the first group in the list is flagged as today's group.
                val isTodayGroup = (position == 0)

                if (!group.lessons.isNullOrEmpty()) {
                    if (addParents) {
                        list.add(
                            ExtendItem(
                                data.parentsMustSeeUrl ?: "",
                                1
                            )
                        )
                        addParents = false
                    } else {
                        list.add(
                            ExtendItem(
                                buildUnitBean(group, isTodayGroup),
                                2
                            )
                        )
                    }
                    //lessonList
                    group.lessons.forEach {
                        list.add(ExtendItem(it, 0))
                    }
                    // A later group's readPrepare overwrites an earlier one. Tracking uses the
                    // campId of the group's first lesson.
                    if (group.readPrepare != null) {
                        breakThroughViewModel.readPrepare = group.readPrepare
                        CourseTrack.trackPrepareTaskModuleSlip(
                            "12",
                            "牛津树", group.lessons[0].campId
                        )
                    }
                }

                //booksList
                if (!group.books.isNullOrEmpty()) {
                    group.books.forEach {
                        list.add(
                            ExtendItem(
                                it,
                                3
                            )
                        )
                    }
                }


            }
        }

        // selectedIndex must be computed from the final list before the adapter receives it and
        // before the scroll below.
        reportInfo(list)

        UtilLog.d(TAG, "lastGamePosition = ${breakThroughViewModel.selectedIndex}")
        updateLastGamePosition(data.todayUnlockLessonId, list)
        adapter?.setList(list)
        // Scrolls only on a full refresh with a selected row past 0. The offset centres an icon
        // whose width is taken as 26% of the longer screen side. Example: longer side 2400 gives
        // an icon of 624 and an offset of (2400 - 624) / 2 = 888.
        if (breakThroughViewModel.selectedIndex > 0
            && breakThroughViewModel.refreshType == RefreshType.REFRESH_ALL
        ) {
            val screenWidth =
                UtilScreen.getScreenWidth().coerceAtLeast(
                    UtilScreen.getScreenHeight()
                )
            //iconHeight
            val iconHeight = screenWidth * 0.26f
            layoutManager?.scrollToPositionWithOffset(
                breakThroughViewModel.selectedIndex, (screenWidth - iconHeight.toInt()) / 2
            )
        }

    }


    override fun getPageName(): String {
        return "牛津树4.0路线图页面"
    }

    private fun trackNewLevelCourseList(
        data: BreakThroughInfoV3?
    ) {
        CourseListTrack.trackRoadmapPageView(
            "牛津树", breakThroughViewModel.courseVersion.orEmpty(),
            campId = data?.campId,
            semesterRef = data?.semesterId
        )
    }

    //课程列表事件埋点
    private fun trackLessonClick(data: GameLessonBean) {
        // Sends the lesson fields unchanged, with "牛津树" as the course name.
        CourseListTrack.trackLessonButtonClick(
            "牛津树",
            data.lessonId,
            data.purchased,
            data.todayStudyLimit,
            data.unLocked,
            data.finished,
            data.star,
            data.index,
            data.semesterId,
            data.campId,
        )
    }


    //定位到当前
    private fun scrollToCurrentLesson() {
        scrollToLastPosition()
    }

    private fun buildUnitBean(
        group: GameLessonGroup,
        isTodayGroup: Boolean
    ): UnitBean {
        // Copies the group fields, in order, into the unit-header model, plus the today flag.
        return UnitBean(
            group.groupId,
            group.sentenceNum,
            group.vocabularyNum,
            group.bookNum,
            group.unitName,
            group.readPrepare,
            isTodayGroup
        )
    }

    private fun showNewUserRetainDialog(showUniversity: NewUserRetainInfo) {
        val binding = ImageCardBinding.inflate(LayoutInflater.from(activity))
        // The dialog is built before the image loads. The second image confirms (jump) and the
        // first image cancels (close the page).
        val dialog = CommonDialog.newInstance(binding.root, 0, false, false, true, true)
        UtilImageCoil.load(
            binding.secondImage,
            showUniversity.imageUrl?.let { ImageUrlHelper.toScaledWebpUrl(it) }
        )
        binding.secondImage.setOnClickListener {
            onRetainConfirmClick(showUniversity, dialog, it)
        }
        binding.firstImage.setOnClickListener {
            onRetainCancelClick(dialog, it)
        }
        breakThroughViewModel.reportInfo("11")
        CourseTrack.trackDetentionPopupView(showUniversity)
        // Failures to show the dialog are swallowed. If the activity is null, nothing is shown.
        runCatching {
            activity?.let {
                dialog.showSafe(it.supportFragmentManager, "NewUserRetainDialog")
            }
        }
    }

    private fun onRetainConfirmClick(
        showUniversity: NewUserRetainInfo, dialog: CommonDialog, it: View
    ) {
        // Confirming opens jumpUrl but leaves the page open. Only cancelling finishes the
        // activity.
        SchemaController.handleJump(activity, showUniversity.jumpUrl)
        runCatching {
            dialog.dismissAllowingStateLoss()
        }
        CourseTrack.trackDetentionPopupClick(showUniversity)

    }

    private fun onRetainCancelClick(
        dialog: CommonDialog, it: View
    ) {
        runCatching {
            dialog.dismissAllowingStateLoss()
        }
        activity?.finish()
    }


    private fun checkLongCampRemind() {
        // Reads the cached user status. If it has not been loaded yet (null), the check is skipped
        // for this resume.
        val userStatus = StoreManager.deduceUserByOrderRet().value

        if (userStatus != null) {
            if (userStatus.hasThreeLongCampOrder == false && userStatus.hasThreeExperienceCampOrder == true) {
                breakThroughViewModel.userAbTesting("LongCampRemind")
            }
        }

    }

    private fun setupAddTeacherDialog() {
        breakThroughViewModel.queryAddTeacherDialog({ detail, type ->
            if (detail != null) {
                // A null type is passed as 0. A null detail shows nothing.
                AddTeacherDialogHelper.showAddTeacherDialog(detail, type ?: 0, activity as? AppCompatActivity)
            }
        })
    }

    // 定位上次学习的课程位置
    private fun reportInfo(list: List<ExtendItem>) {
        breakThroughViewModel.selectedIndex = -1
        val lessonId: String? = if (!breakThroughViewModel.courseVersion.isNullOrBlank()) {
            breakThroughViewModel.courseVersion
        } else {
            breakThroughViewModel.breakThroughInfoV3.value?.lastGameLevel?.lessonId
        }

        breakThroughViewModel.courseVersion = ""
        if (list.isNotEmpty() && !lessonId.isNullOrBlank()) {
            breakThroughViewModel.selectedIndex = list.indexOfFirst {
                it.viewType == 0 && (it.data as? GameLessonBean)?.lessonId == lessonId
            }
        }
    }


    private fun showFinishBackDialog() {
        // Continues only when the last stored lesson has just changed from unfinished to finished
        // in the fresh data.
        findFinishedLesson() ?: return
        //处理逻辑 优先匹配绘本弹窗，然后匹配课程结束弹窗
        val book = findUnlockedBook()

        // The book recommendation takes priority. The finish-course dialog is requested only when
        // no unlocked book qualifies or the helper declines to show it.
        if (book != null && recommendDialogHelper?.shouldShowRecommendDialog(book) == true) {
            recommendDialogHelper?.showRecommendDialog(book, true, {
                //打开绘本
                SchemaController.handleJump(requireActivity(), buildBookUrl(book))
                CourseListTrack.trackRecommendPopUpClick(book, "被动触发", "弹窗button")
            }, {
                CourseListTrack.trackRecommendPopUpView(book, "被动触发")
            })
            CourseListTrack.trackRecommendPopUpView(book, "被动触发")
            return
        }

        breakThroughViewModel.remindAndCustomerService("4", { data ->
            if (data.enableShow == true) {
                showFinishCourseDialog(data)
            }
        })
    }


    private fun findUnlockedBook(): GameExpandBook? {
        if (breakThroughViewModel.lastLesson == null) return null
        val data = breakThroughViewModel.breakThroughInfoV3.value
        data?.groups?.forEach { group ->
            var finishedPosition = (group.lessons?.size ?: 0) - 1
            group.lessons?.forEachIndexed { index, lesson ->
                if (lesson.lessonCategory == "1") {
                    finishedPosition = index
                }
            }

            group.lessons?.forEachIndexed { index, lesson ->
                if (index == finishedPosition
                    && lesson.lessonId == breakThroughViewModel.lastLesson?.lessonId
                ) {
                    val bookList = group.books
                    // Only the group's first book counts, and only when it is both purchased and
                    // unlocked. The first match across groups is returned.
                    if (!bookList.isNullOrEmpty() && bookList[0].purchased == true && bookList[0].unLocked == true) {
                        return bookList[0]
                    }
                }
            }
        }

        return null

    }

    private fun findFinishedLesson(): GameLessonBean? {
        val lastLesson = breakThroughViewModel.lastLesson ?: return null
        // An already-finished last lesson can't newly finish, so null is returned.
        if (lastLesson.finished) {
            return null
        }

        val data = breakThroughViewModel.breakThroughInfoV3.value

        data?.groups?.forEach { levelGroup ->
            levelGroup.lessons?.forEach { item ->
                if (item.lessonId == lastLesson.lessonId && item.finished) {
                    // Returns the first lesson with the same id that the new data marks as
                    // finished.
                    return item
                }
            }
        }

        return null
    }

    //课程完结弹窗
    private fun showFinishCourseDialog(
        data: FinishOneCourseInfo
    ) {
        // Declared before the listeners that capture it and assigned once the dialog exists. The
        // dialog is shown only after that, so every click sees it set.
        var commonDialog: CommonDialog? = null
        val binding = ActionPanelBinding.inflate(LayoutInflater.from(requireContext()))
        UtilImageCoil.load(binding.closeImage, data.cover?.let { ImageUrlHelper.toScaledWebpUrl(it) })

        binding.actionButton.text = data.buttonDesc
        binding.subtitleText.text = data.descPre
        // The caption formats course_day with the count.
        binding.captionText.text = getString(R.string.course_day, data.count)
        binding.footerText.text = data.descSuf

        // The icon only closes the dialog. The action button and closeImage also run the operation
        // jump.
        binding.iconImage.setOnClickListener {
            commonDialog?.dismiss()
        }
        //运营位
        binding.actionButton.setOnClickListener {
            commonDialog?.dismiss()
            onFinishCourseOperateClick(data)
        }

        binding.closeImage.setOnClickListener {
            commonDialog?.dismiss()
            onFinishCourseOperateClick(data)
        }

        binding.actionButton.setTouchSpringAnimation(0.98f)
        val dialog = CommonDialog.newInstance(
            binding.root,
            cancelable = true,
            cancelableOnTouchOutside = true
        )
        commonDialog = dialog
        activity?.let {
            dialog.show(it.supportFragmentManager, CommonDialog::class.java.simpleName)
        }
        //埋点
        CourseListTrack.trackAfterClassPopupView()

    }

    private fun onFinishCourseOperateClick(data: FinishOneCourseInfo) {
        // REFRESH_ALL is set before leaving, so returning reloads the list.
        breakThroughViewModel.refreshType = RefreshType.REFRESH_ALL
        SchemaController.handleJump(
            this@BreakThroughLandGroupFragmentV4.activity, data.jumpUrl
        )
        CourseListTrack.trackAfterClassPopupClick()
    }

    private fun buildBookUrl(book: GameExpandBook): String {
        // bookId and episodeStatus are the only variable parts. They are concatenated without URL
        // encoding.
        val episodeStatus = getEpisodeStatusHBG(book)

        return "itingkid://wireless/great_eng?bundleName=PictureBook&sceneName=newUnitList" +
                "&orientation=1" +
                "&bookId=" + book.bookId +
                "&BckCourseVersion=3.0" +
                "&appVersion=4.7.9" +
                "&episodeStatus=" + episodeStatus
    }

    private fun showBuyExpandDialog(book: GameExpandBook) {
        val breakThroughInfo = breakThroughViewModel.breakThroughInfoV3.value
        val userStatus = StoreManager.deduceUserByOrderRet().value
        // Needs both the roadmap data and the cached user status; with either missing, no dialog
        // appears.
        if (breakThroughInfo == null || userStatus == null) return

        CourseListTrack.trackExtensiveReadPopUpView(book)
        // The first callback opens the book. The second is left empty.
        vipDialogHelper?.showRecommendDialog(breakThroughInfo, {
            SchemaController.handleJump(requireActivity(), buildBookUrl(book))
        }, {
        })

    }

    private fun openPresalePage() {
        // Opens nothing when the data or the presale URL is missing.
        val data = breakThroughViewModel.breakThroughInfoV3.value ?: return
        if (data.lessonPresaleUrl.isNullOrBlank()) return
        SchemaController.handleJump(activity, data.lessonPresaleUrl)
    }

    private fun updateNavButtons() {
        val lastIndex =
            breakThroughViewModel.lastResultCode
        // Positions are -1 when no layout manager or no visible item exists. In that case the
        // buttons keep their state.
        val firstVisibleItemPosition = layoutManager?.findFirstVisibleItemPosition() ?: -1
        val lastVisibleItemPosition = layoutManager?.findLastVisibleItemPosition() ?: -1
        if (lastIndex >= 0 && firstVisibleItemPosition >= 0 && lastVisibleItemPosition >= 0) {
            //不可见状态
            if (lastIndex > lastVisibleItemPosition) {
                requireBinding().locateRightIv.visibility = View.VISIBLE
                requireBinding().locateLeftIv.visibility = View.GONE
            } else if (lastIndex < firstVisibleItemPosition) {
                requireBinding().locateRightIv.visibility = View.GONE
                requireBinding().locateLeftIv.visibility = View.VISIBLE
            } else {
                requireBinding().locateRightIv.visibility = View.GONE
                requireBinding().locateLeftIv.visibility = View.GONE
            }
        }
    }

    private fun scrollToLastPosition() {
        val lastIndex =
            breakThroughViewModel.lastResultCode
        // With no known today row (-1), it jumps to the start without animation.
        if (lastIndex < 0) {
            requireBinding().breakThroughRv.scrollToPosition(0)
        } else {
            // Posted so the smooth scroll runs after any pending layout. scrollToItem checks
            // _binding because the view may be gone by then.
            requireBinding().breakThroughRv.post {
                scrollToItem(lastIndex)
            }
        }
    }

    private fun scrollToItem(position: Int) {
        if (_binding == null) return
        requireBinding().breakThroughRv.smoothScrollToPosition(position)
    }

    private fun resetPlayPosition() {
        // Cleared on every data emission, so stale indices are not reused if renderLessonList
        // returns early.
        breakThroughViewModel.selectedIndex = -1
        breakThroughViewModel.readPrepare = null

    }

    // 记录今日解锁课程的位置
    private fun updateLastGamePosition(todayLessonId: String?, list: List<ExtendItem>) {
        // With no rows or no today lesson id, both locate buttons are hidden and lastResultCode is
        // left unchanged.
        if (list.isEmpty() || todayLessonId.isNullOrBlank()) {
            requireBinding().locateRightIv.visibility = View.GONE
            requireBinding().locateLeftIv.visibility = View.GONE
            return
        }
        // Only lesson rows (type 0) can match. A miss gives -1, and both buttons are hidden.
        val todayLessonIndex = list.indexOfFirst {
            it.viewType == 0 && (it.data as? GameLessonBean)?.lessonId == todayLessonId
        }

        breakThroughViewModel.lastResultCode = todayLessonIndex

        if (breakThroughViewModel.lastResultCode < 0) {
            requireBinding().locateRightIv.visibility = View.GONE
            requireBinding().locateLeftIv.visibility = View.GONE
        }
    }


    private fun handleLessonClick(data: GameLessonBean) {
        trackLessonClick(data)
        // Trial lessons skip every other check and jump straight to the lesson with REFRESH_ALL.
        if (data.tryListening == true) {
            breakThroughViewModel.refreshType = RefreshType.REFRESH_ALL
            breakThroughViewModel.isLoading.value = false
            SchemaController.handleJump(requireActivity(), buildLessonUrl(data))
            return
        }
        val userStatus = StoreManager.deduceUserByOrderRet().value
        // Only an explicit false leads to the purchase URL. A null status, for example not loaded
        // yet, passes through.
        if (userStatus?.hasBuyFourCamp == false) {
            val purchaseUrl = breakThroughViewModel.breakThroughInfoV3.value?.purchaseUrl
            breakThroughViewModel.refreshType = RefreshType.REFRESH_ALL
            SchemaController.handleJump(activity, purchaseUrl)
            return
        }
        // An unpurchased lesson shows the add-teacher dialog only if needPullCarding already has a
        // value; otherwise the tap does nothing.
        if (!data.purchased) {
            breakThroughViewModel.needPullCarding.value?.let {
                showAddTeacherDialog(it)
                CourseListTrack.trackDialogView("1")
            }
            return
        }
        if (data.started == false) {
            showCenterToast(getString(R.string.start_soon_book))
            return
        }
        if (data.unLocked == false) {
            // Locked lessons with lessonCategory "2" get their own toast text.
            val message = if (data.lessonCategory == "2") {
                getString(R.string.bckv_course_book_not_started_test_toast)
            } else {
                getString(R.string.unlock_day_book)
            }
            showCenterToast(message)
            return
        }
        // Must run before isLoading becomes false. That observer sets gestureAnimView to GONE, and
        // this tracking only fires while it is VISIBLE.
        trackGuideFinishClick(data)
        breakThroughViewModel.isLoading.value = false
        // Replaying a finished lesson jumps without changing refreshType.
        if (data.finished) {
            SchemaController.handleJump(requireActivity(), buildLessonUrl(data))
            return
        }
        // Today's study limit shows the trial dialog instead of opening the lesson.
        if (data.todayStudyLimit == true) {
            showTrialDialog()
            return
        }
        // Stored for the return trip. REFRESH_CLICK reloads the list without the full
        // clear-and-scroll.
        breakThroughViewModel.currentLesson = data
        breakThroughViewModel.refreshType = RefreshType.REFRESH_CLICK
        SchemaController.handleJump(requireActivity(), buildLessonUrl(data))
    }

    private fun showCenterToast(message: String) {
        // Centred on screen, unlike UtilToast.showSafe used for books.
        val toast = Toast.makeText(context, message, Toast.LENGTH_SHORT)
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.show()
    }

    // 手势引导显示时点击课程的埋点
    private fun trackGuideFinishClick(data: GameLessonBean) {
        // Tracks nothing unless the gesture guidance is visible at the moment of the click.
        if (requireBinding().gestureAnimView.visibility != View.VISIBLE) {
            return
        }
        UtilLog.d(TAG, "来自新手引导结束点击")
        CourseListTracker.trackAttendLessonClick(data.campId ?: "", data.lessonId ?: "")
    }


    private fun buildLessonUrl(data: GameLessonBean): String {
        // Only lessonTitle is URI-encoded. campId falls back to an empty string, while other null
        // fields are concatenated by Kotlin as the text "null".
        return ("itingkid://wireless/great_eng?bundleName=QMEnglish&screenName=init&orientation=1"
                + "&lessonId=" + data.lessonId + "&campRef=" + (data.campId ?: "") + "&lessonLevel=" + data.lessonLevel + "&diamondNum=" + data.star + "" + "&lessonTitle=" + Uri.encode(data.lessonTitle) + "&episodeStatus=" + getEpisodeStatus(data) + "&tryListening=" + data.tryListening)
    }

    /**
     * Full-screen dialog. A tap on its button or anywhere on its root view dismisses it.
     */
    private fun showTrialDialog() {
        var commonDialog: CommonDialog? = null
        val view = View.inflate(requireContext(), R.layout.bind_button_image_text, null)
        val binding = ButtonImageTextBinding.bind(view)
        binding.actionButton.setOnClickListener {
            commonDialog?.dismiss()
        }
        view.setOnClickListener {
            commonDialog?.dismiss()
        }
        binding.actionButton.setTouchSpringAnimation(0.98f)
        val dialog = CommonDialog.newInstance(
            view,
            isFullScreen = true,
            cancelable = true,
            cancelableOnTouchOutside = true
        )
        commonDialog = dialog
        activity?.let {
            dialog.show(it.supportFragmentManager, CommonDialog::class.java.simpleName)
        }
    }


    private fun showAddTeacherDialog(data: NeedPullCardingInfo) {
        var commonDialog: CommonDialog? = null
        val addTeacherDialogBinding =
            TwoImageBinding.inflate(LayoutInflater.from(requireContext()))
        UtilImageCoil.load(
            addTeacherDialogBinding.secondImage,
            data.picUrl?.let { ImageUrlHelper.toScaledWebpUrl(it) })
        // The first image always closes the dialog, and it also opens the cash-back page when
        // needPunchCard is true.
        addTeacherDialogBinding.firstImage.setOnClickListener {
            commonDialog?.dismiss()
            //判断needPunchCard 跳转打卡返现页面
            if (data.needPunchCard == true) {
                openCashBackPage()
            }
            CourseListTrack.trackDialogClickButton("0")
        }

        // The second image sets REFRESH_ALL so the list reloads after returning from
        // addTeacherUrl.
        addTeacherDialogBinding.secondImage.setOnClickListener {
            commonDialog?.dismiss()
            breakThroughViewModel.refreshType = RefreshType.REFRESH_ALL
            SchemaController.handleJump(activity, data.addTeacherUrl)
            CourseListTrack.trackDialogClickButton("1")
        }

        val dialog = CommonDialog.newInstance(
            addTeacherDialogBinding.root,
            cancelable = true,
            cancelableOnTouchOutside = true
        )
        commonDialog = dialog

        activity?.let {
            dialog.show(it.supportFragmentManager, CommonDialog::class.java.simpleName)
        }
    }

    private fun openCashBackPage() {
        val data = breakThroughViewModel.breakThroughInfoV3.value ?: return
        // Requires a non-blank semesterId. A non-numeric id makes toLong throw; the catch below
        // swallows it, and nothing opens.
        if (data.semesterId.isNullOrBlank()) return
        try {
            val list = listOf(
                HomePageUserCashBackInfoBean(semesterRef = data.semesterId.toLong())
            )

            val url = CashBackUrlBuilder.buildCashBackUrl(list)
            SchemaController.handleJump(activity, url)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
