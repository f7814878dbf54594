/*
 * Shows a landscape roadmap of game lessons, loaded through the activity-scoped
 * BreakThroughViewModel on every resume and drawn in a horizontal lesson list over a background
 * list, with scroll views kept in step. Observers set up in onCreateView drive the flow: each
 * BreakThroughInfo switches between content and the error layout, rebuilds or patches the lesson
 * list by refreshType, and publishes the level title to StoreManager. A shared GuiDanceViewModel
 * carries guidance state strings that start, pause or release an ExoPlayer background sound, and
 * isLoading shows or hides a gesture animation. Lesson taps pass purchase, unlock and can-study
 * checks before jumping to a deep link. refreshType is the shared switch: user actions and app
 * foregrounding set it, so the next resume knows whether to reload everything, patch the clicked
 * lesson, or skip the lesson query.
 */
package com.ximalaya.qiqi.android.container.navigation.extend.land

import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talreto.common.android.lib.network.UtilNetwork
import com.talreto.common.android.lib.tools.trigger.TriggerManager
import com.talreto.common.android.lib.tools.trigger.attachPopTrigger
import com.talreto.common.android.lib.util.UtilDevice
import com.talreto.common.android.lib.util.UtilImageCoil
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.UtilResource
import com.talreto.common.android.lib.util.UtilScreen
import com.talreto.common.android.lib.util.UtilToast
import com.talreto.common.android.lib.util.isFastClick
import com.talreto.common.android.lib.util.setTouchSpringAnimation
import com.talreto.common.android.lib.util.setWidth
import com.talreto.common.android.lib.widget.CommonDialog
import com.albera.xmdisney.module.util.UtilFitPadView
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import app.notch.NotchDetector
import app.notch.NotchManager
import app.ui.binding.ActionPanelBinding
import app.ui.binding.ButtonImageTextBinding
import app.ui.binding.DetailPageBinding
import app.ui.binding.TwoImageBinding
import com.ximalaya.qiqi.android.MainApplication
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.base.BaseDialogView
import com.ximalaya.qiqi.android.base.BaseFragment
import com.ximalaya.qiqi.android.cocos.warm.CocosWarmProcessManager
import com.ximalaya.qiqi.android.container.guidance.GuidanceFragment
import com.ximalaya.qiqi.android.container.guidance.viewmodel.GuiDanceViewModel
import com.ximalaya.qiqi.android.container.navigation.BckLevelRouter
import com.ximalaya.qiqi.android.container.navigation.extend.BreakThroughViewModel
import com.ximalaya.qiqi.android.container.navigation.extend.ExtendAnimationManager
import com.ximalaya.qiqi.android.container.navigation.extend.ExtendItem
import com.ximalaya.qiqi.android.container.navigation.mine.CashBackUrlBuilder
import com.ximalaya.qiqi.android.container.navigation.mine.LevelActivity
import com.ximalaya.qiqi.android.model.Store
import com.ximalaya.qiqi.android.model.StoreManager
import com.ximalaya.qiqi.android.model.info.BreakThroughInfo
import com.ximalaya.qiqi.android.model.info.FinishOneCourseInfo
import com.ximalaya.qiqi.android.model.info.GameLessonBean
import com.ximalaya.qiqi.android.model.info.HomePageUserCashBackInfoBean
import com.ximalaya.qiqi.android.model.info.LevelTitleBean
import com.ximalaya.qiqi.android.model.info.NeedPullCardingInfo
import com.ximalaya.qiqi.android.model.info.getEpisodeStatus
import com.ximalaya.qiqi.android.network.CommonServices
import com.ximalaya.qiqi.android.network.SchemaController
import com.ximalaya.qiqi.android.tool.ImageUrlHelper
import com.ximalaya.qiqi.android.track.CourseListTrack
import com.ximalaya.qiqi.android.track.CourseListTracker
import com.ximalaya.ting.kid.cocos.ORT
import kotlin.jvm.internal.Ref

/**
 * Uses activity view models, so lesson data, refreshType and guidance flags survive a recreated
 * view and are the same instances any fragment of this activity sees.
 */
class BreakThroughLandFragment : BaseFragment(), BaseDialogView {
    companion object {
        private const val TAG = "BreakThroughFragment"
        /**
         * Values written to gVM.secondStringData; the observer in observeGestureAnim maps them to
         * pausing, resuming or releasing the guidance player, and ignores any other string.
         */
        private const val GUIDANCE_PAUSE = "pause_status"
        private const val GUIDANCE_RESUME = "resume_status"
        private const val GUIDANCE_FINISH = "finish_status"

        fun newInstance() = BreakThroughLandFragment()
    }

    /**
     * Cleared in onDestroyView, so callbacks that can run after the view is gone check _binding
     * before using binding, which would throw on null.
     */
    private var _binding: DetailPageBinding? = null
    private val binding get() = _binding!!

    override var dialog: CommonDialog? = null
    override fun getContentLayoutRes(): Int = R.layout.bind_detail_page
    /**
     * Holds refreshType, lastLesson, currentLevel and finished, which carry decisions from one
     * resume or click to the next load.
     */
    private val breakThroughViewModel by activityViewModels<BreakThroughViewModel>()
    private val gVM by activityViewModels<GuiDanceViewModel>()
    private var landAdapter: BreakThroughLandAdapter? = null
    private var bgAdapter: BreakThroughBgAdapter? = null
    private var linearLayoutManager: LinearLayoutManager? = null
    /**
     * Reused buffer for getLocationInWindow in positionGestureAnim, which runs on every scroll
     * change.
     */
    private val location = IntArray(2)
    /**
     * Carries only the delayed loading-indicator post; removeCallbacksAndMessages(null) cancels it
     * when data, an error or view destruction arrives first.
     */
    private var handler = Handler(Looper.getMainLooper())

    // 当前选中的课程位置
    private var selectedPosition = 0

    /**
     * 原页面名称: 牛津树2.0路线图页面
     */
    override fun getPageName() = "牛津树2.0路线图页面"

    /**
     * The binding must exist before setupView, setListeners and initObservers run, because all
     * three read binding and register observers on viewLifecycleOwner.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = DetailPageBinding.inflate(inflater, container, false)
        setupView()
        setListeners()
        initObservers()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        // Marks guidance finished in the shared view model; the player is also stopped and
        // released directly just below.
        gVM.secondStringData.value = GUIDANCE_FINISH
        player?.stop()
        player?.release()
        player = null
        // Drops a pending delayed loading-indicator post so it cannot run after the view is gone.
        handler.removeCallbacksAndMessages(null)
        TriggerManager.clear()
        ExtendAnimationManager.cancelAll()
        // Pairs with the addObserver in setListeners; without it the process lifecycle would keep
        // holding this fragment through the observer and keep setting REFRESH_ALL.
        ProcessLifecycleOwner.get().lifecycle.removeObserver(appForegroundObserver)
    }

    override fun onPause() {
        super.onPause()
        // Pausing state makes the guidance observer pause the background sound while the screen is
        // not in front.
        gVM.secondStringData.value = GUIDANCE_PAUSE
    }

    override fun onResume() {
        super.onResume()
        ORT.resumePreExtract()
        ORT.preExtract(requireContext())
        CocosWarmProcessManager.warmUpGuaranteedCocosProcess(requireContext(), "breakthrough_land")
        // Runs on every resume; whether the lesson list is actually refetched depends on the
        // refreshType left by the previous interaction.
        loadData()
        var source = breakThroughViewModel.gameVersion
        UtilLog.d(TAG, "source = $source")
        CourseListTrack.trackRoadmapPageView("牛津树", source)
        // Reads whatever order result StoreManager holds at this moment, which may still be the
        // one from before this resume's request.
        checkLongCampRemind()
        // Resume state makes the observer set playWhenReady on an existing player, restarting the
        // guidance sound.
        gVM.secondStringData.value = GUIDANCE_RESUME
    }

    override fun setLoadingIndicator(activity: FragmentActivity?, showIndicator: Boolean, text: String?) {
        super.setLoadingIndicator(activity, showIndicator, text)
    }

    /**
     * Builds two horizontal lists: listView for lessons and gridView for background tiles, which
     * starts with two placeholder ExtendItem(1, 0) entries that a full refresh in
     * refreshLessonList replaces.
     */
    fun setupView() {
        val rv = binding.listView
        linearLayoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        rv.layoutManager = linearLayoutManager
        landAdapter = BreakThroughLandAdapter(breakThroughViewModel)
        rv.adapter = landAdapter
        val gridRv = binding.gridView
        gridRv.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        bgAdapter = BreakThroughBgAdapter()
        bgAdapter!!.addData(ExtendItem(1, 0))
        bgAdapter?.addData(ExtendItem(1, 0))
        gridRv.adapter = bgAdapter
        // A failure in notch detection is only printed, leaving detailLayout with its layout
        // padding.
        try {
            registerFitScreenListener()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Tablets place filterScroll lower in its constraints, 0.75 vertical bias against 0.72 on
        // phones.
        val layoutParam = binding.filterScroll.layoutParams as ConstraintLayout.LayoutParams
        if (UtilDevice.isTablet(requireContext())) {
            layoutParam.verticalBias = 0.75f
        } else {
            layoutParam.verticalBias = 0.72f
        }
        binding.filterScroll.layoutParams = layoutParam
        UtilFitPadView.setViewWidth(binding.arrowImage, com.talreto.common.android.lib.R.dimen.size_32)
    }

    /**
     * Called once per view from onCreateView; every observer here is bound to viewLifecycleOwner,
     * so a new view gets a fresh set.
     */
    private fun setListeners() {
        binding.arrowImage.setOnClickListener { onBackClick() }

        binding.badgeImage.setOnClickListener { onPunchCardClick() }
        binding.footerLayout.setOnClickListener { onLevelListClick() }

        // Main data path: each new BreakThroughInfo cancels the delayed loading indicator, shows
        // the error layout when there are no levels, otherwise renders, clears lastLesson, queues
        // the guidance check and resets refreshType to NONE, so later resumes skip the lesson
        // query until something sets a refresh again.
        breakThroughViewModel.breakThroughInfo.observe(viewLifecycleOwner) {
            it ?: return@observe
            handler.removeCallbacksAndMessages(null)
            setLoadingIndicator(activity, false)
            if (it.gameLevels.isNullOrEmpty()) {
                setEmptyState(false)
                return@observe
            }
            setEmptyState(true)
            onInfoLoaded(it)
            // Cleared only after onInfoLoaded, because refreshLessonList reads lastLesson through
            // findCurrentLessonIndex to patch the clicked lesson and show the after-class dialog.
            breakThroughViewModel.lastLesson = null
            showGuidanceDialog()
            breakThroughViewModel.refreshType = RefreshType.NONE
        }
        landAdapter?.setOnItemChildClickListener { adapter, view, position ->
            onItemChildClick(adapter, view, position)
        }

        binding.networkErrorLayout.retryBtn.setOnClickListener { onRefreshClick() }

        // The bottom scroll drives the others: tagScroll follows at 30 percent and filterScroll
        // one to one, e.g. scrollX 1000 moves tagScroll to 300 and filterScroll to 1000.
        binding.bottomScroll.setOnScrollChangeListener { _, scrollX, scrollY, _, _ ->
            onScrollChanged(scrollX, scrollY)
        }

        // onInfoLoaded writes this LiveData on the main thread, so this runs synchronously inside
        // it, before the breakThroughInfo observer resets refreshType to NONE; the REFRESH_ALL set
        // here persists only when the title is published outside that path.
        StoreManager.breakThroughLevel().observe(viewLifecycleOwner) { levelTitle ->
            levelTitle ?: return@observe
            if (_binding == null) return@observe
            breakThroughViewModel.refreshType = RefreshType.REFRESH_ALL
            showLevelTitle(levelTitle)
        }

        observeFinishClassClick()
        // A newly added lifecycle observer is brought up to the current state, so adding it while
        // the app is in the foreground fires ON_START once, leaving each new view with
        // REFRESH_ALL.
        ProcessLifecycleOwner.get().lifecycle.addObserver(appForegroundObserver)
        binding.closeImage.setOnClickListener {
            onAddTeacherCloseClick()
        }
    }

    /**
     * The guidance info requested here arrives through gVM.guidanceInfo, which showGuidanceDialog
     * observes after the first lesson data renders.
     */
    private fun initObservers() {
        gVM.loadGuidanceInfo("1")
        //手势动画
        observeGestureAnim()
        // 控制绘本背景是否展示
        observeBookVisibility()
    }

    /**
     * true shows the banner content and hides the network error layout; false does the reverse and
     * serves offline, empty and failed loads alike.
     */
    private fun setEmptyState(showGiftLayout: Boolean) {
        if (showGiftLayout) {
            binding.networkErrorLayout.root.visibility = View.GONE
            binding.bannerLayout.visibility = View.VISIBLE
        } else {
            binding.networkErrorLayout.root.visibility = View.VISIBLE
            binding.bannerLayout.visibility = View.GONE
        }
    }

    private fun onInfoLoaded(breakThroughInfo: BreakThroughInfo) {
        if (_binding == null) return
        // showPunchCardEntrance is nullable; only an explicit true shows the badge and logs its
        // view.
        if (breakThroughInfo.showPunchCardEntrance == true) {
            binding.badgeImage.visibility = View.VISIBLE
            CourseListTrack.trackReadingActivitiesView()
        } else {
            binding.badgeImage.visibility = View.GONE
        }
        // Reads the view model's current value rather than the argument; when called from the
        // observer both are the same object.
        if (breakThroughViewModel.breakThroughInfo.value?.gameLevels.isNullOrEmpty()) {
            binding.filterScroll.visibility = View.INVISIBLE
        } else {
            binding.filterScroll.visibility = View.VISIBLE
        }
        refreshLessonList()
        // Publishing the title makes the StoreManager observer in setListeners update priceText.
        val levelTitle = LevelTitleBean(
            breakThroughInfo.lessonLevel,
            breakThroughInfo.lessonLevelName,
            true
        )
        StoreManager.breakThroughLevel().value = levelTitle
    }

    /**
     * isLoading doubles as the visibility flag for the guidance gesture; every action that
     * navigates away sets it false, which also marks guidance finished and releases the sound.
     */
    private fun observeGestureAnim() {
        breakThroughViewModel.isLoading.observe(viewLifecycleOwner) { visible ->
            UtilLog.d(TAG, "新手引导手势动画$visible")
            val view = binding.animationView
            if (visible) {
                view.visibility = View.VISIBLE
                view.playAnimation()
                // Positioned after the view becomes visible, since positionGestureAnim returns
                // early while it is hidden.
                positionGestureAnim()
            } else {
                view.visibility = View.GONE
                view.cancelAnimation()
                gVM.secondStringData.value = GUIDANCE_FINISH
            }
        }
        // An empty URL is ignored. The player is created on the first URL and reused afterwards
        // with the media item replaced; REPEAT_MODE_OFF plays each sound once.
        gVM.stringData.observe(viewLifecycleOwner) { bgUrl ->
            UtilLog.d(TAG, "手势引导背景音$bgUrl")
            if (bgUrl.isNotEmpty()) {
                val mediaItem = MediaItem.fromUri(bgUrl)
                if (player == null) {
                    // With no context the player stays null, and the safe calls below skip prepare
                    // and play.
                    player = context?.let { SimpleExoPlayer.Builder(it).build() }
                    player?.apply {
                        setMediaItem(mediaItem)
                        repeatMode = Player.REPEAT_MODE_OFF
                        volume = volume
                    }
                } else {
                    player?.apply {
                        setMediaItem(mediaItem)
                    }
                }
                player?.prepare()
                player?.play()
            }
        }

        // FINISH releases the player and nulls it, so the next non-empty URL builds a new one.
        gVM.secondStringData.observe(viewLifecycleOwner) {
            when (it) {
                GUIDANCE_PAUSE -> {
                    player?.pause()
                }

                GUIDANCE_RESUME -> {
                    // Setting playWhenReady resumes a prepared player without preparing it again.
                    player?.playWhenReady = true
                }

                GUIDANCE_FINISH -> {
                    player?.stop()
                    player?.release()
                    player = null
                }
            }
        }
    }

    /**
     * true shows the lesson list; false hides it while keeping its layout space, since INVISIBLE
     * still takes room.
     */
    private fun observeBookVisibility() {
        breakThroughViewModel.errorState.observe(viewLifecycleOwner) {
            UtilLog.d(TAG, "绘本背景是否展示$it")
            if (it) {
                binding.listView.visibility = View.VISIBLE
            } else {
                binding.listView.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Reacts to guidance finish clicks, which onLessonItemClick also reports by setting
     * booleanData true, by tracking the lesson at selectedPosition.
     */
    private fun observeFinishClassClick() {
        gVM.booleanData.observe(viewLifecycleOwner) {
            if (it) {
                UtilLog.d(TAG, "来自新手引导结束点击")
                // Elvis binds tighter than the comparison, so this returns when the adapter is
                // missing or has no item at selectedPosition, e.g. size 3 with position 3.
                if (landAdapter?.data?.size ?: 0 <= selectedPosition) return@observe
                val item = landAdapter?.data?.get(selectedPosition)
                // Items whose data is not a GameLessonBean are skipped without tracking.
                val gameLessonBean = item?.data as? GameLessonBean
                if (gameLessonBean != null) {
                    CourseListTracker.trackAttendLessonClick(
                        gameLessonBean.campId.orEmpty(),
                        gameLessonBean.lessonId ?: "",
                    )
                }
            }
        }
    }

    private fun onBackClick() {
        // Closes the whole activity, not only this fragment.
        activity?.finish()
    }

    /**
     * Asks the server about the after-class dialog only when a lesson opened from here is now
     * reported finished, and shows it only when enableShow is explicitly true.
     */
    private fun showFinishBackDialog() {
        if (findCurrentLessonIndex() < 0) return
        breakThroughViewModel.remindAndCustomerService("", { info ->
            if (info.enableShow == true) {
                showFinishCourseDialog(info)
            }
        })
    }

    /**
     * Fast taps are ignored. NONE keeps the return from the semester page from refetching, and
     * isLoading false ends the gesture animation.
     */
    private fun onPunchCardClick() {
        if (isFastClick()) return
        breakThroughViewModel.refreshType = RefreshType.NONE
        openSemesterPage()
        CourseListTrack.trackReadingActivitiesClick()
        breakThroughViewModel.isLoading.value = false
    }

    /**
     * The router is called only when bckLevelListUrl is present; that value is not passed in, the
     * router gets "2.0" and supplies the url and extras itself.
     */
    private fun onLevelListClick() {
        if (isFastClick()) return
        breakThroughViewModel.refreshType = RefreshType.NONE
        if (breakThroughViewModel.breakThroughInfo.value?.bckLevelListUrl != null) {
            BckLevelRouter.openBckLevel("2.0") { url, extras ->
                LevelActivity.start(activity, extras)
                CourseListTrack.trackHomeLevelButtonClick(url)
            }
        }
        breakThroughViewModel.isLoading.value = false
    }

    /**
     * selectedPosition updates before the fast-click check, so even a rejected fast tap changes
     * which lesson a later guidance finish click tracks.
     */
    private fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        UtilLog.d(TAG, "setOnItemChildClickListener --> $position")
        selectedPosition = position
        if (isFastClick()) return
        if (view.id == R.id.itemContainer) {
            onLessonItemClick(position)
        }
    }

    /**
     * Gates run in order: users without the new camp go to purchase, unpurchased lessons show the
     * punch-card dialog, locked lessons show a centered toast, and only then guidance ends and the
     * lesson opens. Finished lessons open directly; others must pass lessonCanStudy first.
     */
    private fun onLessonItemClick(position: Int) {
        val item = landAdapter?.data?.get(position) ?: return
        val gameLessonBean = item.data as? GameLessonBean ?: return
        // Every tap is tracked with its gating fields before any gate decides the outcome.
        traceLessonClick(gameLessonBean)
        // Only an explicit false redirects; a null cached order result lets the tap continue to
        // the per-lesson checks.
        if (StoreManager.deduceUserByOrderRet().value?.hasBuyNewCamp == false) {
            val purchaseUrl = breakThroughViewModel.breakThroughInfo.value?.purchaseUrl
            // REFRESH_ALL makes the resume after the purchase flow reload the whole roadmap.
            breakThroughViewModel.refreshType = RefreshType.REFRESH_ALL
            SchemaController.handleJump(activity, purchaseUrl)
            return
        }
        // Unpurchased lessons never open; without loaded needPullCarding info the tap has no
        // visible effect.
        if (!gameLessonBean.purchased) {
            val needPullCardingInfo = breakThroughViewModel.needPullCarding.value
            if (needPullCardingInfo != null) {
                showPunchCardDialog(needPullCardingInfo)
                CourseListTrack.trackDialogView("1")
            }
            return
        }
        if (gameLessonBean.unLocked == false) {
            val toast = Toast.makeText(
                context, getString(R.string.personal_yet_opened), Toast.LENGTH_SHORT
            )
            toast.setGravity(Gravity.CENTER, 0, 0)
            toast.show()
            return
        }
        // Ends the gesture animation and reports a guidance finish click before navigating, which
        // triggers tracking in observeFinishClassClick.
        breakThroughViewModel.isLoading.value = false
        gVM.booleanData.value = true
        // Finished lessons skip lessonCanStudy and leave refreshType as it was.
        if (gameLessonBean.finished) {
            SchemaController.handleJump(requireActivity(), buildLessonUrl(gameLessonBean))
            return
        }
        // The first callback remembers the lesson as lastLesson and sets REFRESH_CLICK so the next
        // load patches only that item, then opens it; the second shows the confirm dialog; the
        // third shows a network error toast.
        breakThroughViewModel.lessonCanStudy(gameLessonBean.lessonId ?: "", "", {
            breakThroughViewModel.lastLesson = gameLessonBean
            breakThroughViewModel.refreshType = RefreshType.REFRESH_CLICK
            SchemaController.handleJump(requireActivity(), buildLessonUrl(gameLessonBean))
        }, {
            showConfirmDialog()
        }, {
            UtilToast.showSafe(
                getString(com.ximalaya.ting.android.opensdk.R.string.host_network_error),
                MainApplication.getInstance()
            )
        })
    }

    private fun traceLessonClick(gameLessonBean: GameLessonBean) {
        with(gameLessonBean) {
            CourseListTrack.trackLessonButtonClick(
                "牛津树",
                lessonId,
                purchased,
                todayStudyLimit,
                unLocked,
                finished,
                star,
                index,
                semesterId,
                campId
            )
        }
    }

    private fun onRefreshClick() {
        // Retry forces a full reload even when the last refreshType was NONE.
        breakThroughViewModel.refreshType = RefreshType.REFRESH_ALL
        loadData()
    }

    private fun onScrollChanged(scrollX: Int, scrollY: Int) {
        binding.tagScroll.smoothScrollTo((scrollX * 0.3).toInt(), scrollY)
        binding.filterScroll.smoothScrollTo(scrollX, scrollY)
        // Moves the gesture hand with each scroll so it stays over the current lesson item.
        positionGestureAnim()
    }

    private fun onAddTeacherCloseClick() {
        binding.tagContainer.visibility = View.GONE
        // Persisted, so loadAddTeacherDetail keeps the tag hidden on later loads without making
        // the request.
        Store.Config.addTeacherClose = true
    }

    /**
     * Dialogs are passed as Ref.ObjectRef because their click listeners are set before the dialog
     * instance exists.
     */
    private fun onFinishCoverClick(dialog: Ref.ObjectRef<CommonDialog?>, info: FinishOneCourseInfo) {
        dialog.element?.dismiss()
        breakThroughViewModel.refreshType = RefreshType.REFRESH_ALL
        SchemaController.handleJump(activity, info.jumpUrl)
        CourseListTrack.trackAfterClassPopupClick()
    }

    private fun onFinishOperateClick(dialog: Ref.ObjectRef<CommonDialog?>, info: FinishOneCourseInfo) {
        dialog.element?.dismiss()
        breakThroughViewModel.refreshType = RefreshType.REFRESH_ALL
        SchemaController.handleJump(activity, info.jumpUrl)
        CourseListTrack.trackAfterClassPopupClick()
    }

    /**
     * Scrolls the roadmap to a book: each book takes item width plus margin_28, e.g. width 200 and
     * margin 20 at position 5 gives scrollX 1100, which calcBookScrollOffset converts. A position
     * of -1 gives a negative scrollX, which maps to 0.
     */
    private fun alignBookToPosition(newBookPosition: Int) {
        if (_binding == null) return
        // thumbImage spans the list's width minus its right padding.
        binding.thumbImage.setWidth(binding.listView.width - binding.listView.paddingRight)
        val width = (landAdapter?.getItemWidth() ?: 0) +
            UtilResource.getDimensionPixelSize(com.talreto.common.android.lib.R.dimen.margin_28)
        val scrollX = width * newBookPosition
        val scrollXDistance = Ref.IntRef()
        scrollXDistance.element = calcBookScrollOffset(scrollX)
        // Both scroll views jump to the same offset 100 ms later, after checking the view still
        // exists.
        binding.filterScroll.postDelayed({
            if (_binding != null) {
                binding.bottomScroll.scrollTo(scrollXDistance.element, 0)
                binding.filterScroll.scrollTo(scrollXDistance.element, 0)
            }
        }, 100L)
        val view = binding.listView
        // Passes -1 as the second position, unlike scrollRecyclerTo, which passes a real target.
        ExtendAnimationManager.slideOutAndRemove(view, newBookPosition, -1)
    }

    /**
     * Used on a click refresh, passing the server's last lesson and the clicked lesson to the
     * animation manager.
     */
    private fun scrollRecyclerTo(currentBookPosition: Int, newBookPosition: Int) {
        if (_binding == null) return
        val view = binding.listView
        ExtendAnimationManager.slideOutAndRemove(view, currentBookPosition, newBookPosition)
    }

    private fun onPunchCardDialogConfirm(dialog: Ref.ObjectRef<CommonDialog?>, info: NeedPullCardingInfo) {
        dialog.element?.dismiss()
        // The semester page opens only when needPunchCard is explicitly true; otherwise the dialog
        // just closes.
        if (info.needPunchCard == true) {
            openSemesterPage()
        }
        CourseListTrack.trackDialogClickButton("0")
    }

    private fun onAddTeacherDialogConfirm(dialog: Ref.ObjectRef<CommonDialog?>, info: NeedPullCardingInfo) {
        dialog.element?.dismiss()
        // REFRESH_ALL makes the resume after the add-teacher jump reload the roadmap.
        breakThroughViewModel.refreshType = RefreshType.REFRESH_ALL
        SchemaController.handleJump(activity, info.addTeacherUrl)
        CourseListTrack.trackDialogClickButton("1")
    }

    /**
     * The local binding shadows the fragment's binding and refers to the dialog layout. The first
     * image confirms punch card, the second jumps to addTeacherUrl; a null picUrl loads nothing,
     * and the dialog shows only if the activity exists.
     */
    private fun showPunchCardDialog(punchCardInfo: NeedPullCardingInfo) {
        val dialog = Ref.ObjectRef<CommonDialog?>()
        val binding = TwoImageBinding.inflate(LayoutInflater.from(requireContext()))
        UtilImageCoil.load(binding.secondImage, punchCardInfo.picUrl?.let { ImageUrlHelper.toScaledWebpUrl(it) })
        binding.firstImage.setOnClickListener {
            onPunchCardDialogConfirm(dialog, punchCardInfo)
        }
        binding.secondImage.setOnClickListener {
            onAddTeacherDialogConfirm(dialog, punchCardInfo)
        }
        val root = binding.root
        dialog.element =
            CommonDialog.newInstance(root, cancelable = true, cancelableOnTouchOutside = true)
        activity?.supportFragmentManager?.let {
            dialog.element?.show(it, CommonDialog::class.java.simpleName)
        }
    }

    private fun dismissDialogOnConfirm(dialog: Ref.ObjectRef<CommonDialog?>) {
        dialog.element?.dismiss()
    }

    private fun dismissDialogOnCancel(dialog: Ref.ObjectRef<CommonDialog?>) {
        dialog.element?.dismiss()
    }

    /**
     * Full-screen dialog shown when lessonCanStudy denies the lesson; tapping the button or
     * anywhere on the content only dismisses it.
     */
    private fun showConfirmDialog() {
        val dialog = Ref.ObjectRef<CommonDialog?>()
        val contentView = View.inflate(requireContext(), R.layout.bind_button_image_text, null)
        val binding = ButtonImageTextBinding.bind(contentView)
        binding.actionButton.setOnClickListener {
            dismissDialogOnConfirm(dialog)
        }
        contentView.setOnClickListener {
            dismissDialogOnCancel(dialog)
        }
        binding.actionButton.setTouchSpringAnimation(0.98f)
        dialog.element = CommonDialog.newInstance(
            contentView,
            isFullScreen = true,
            cancelable = true,
            cancelableOnTouchOutside = true
        )
        activity?.supportFragmentManager?.let {
            dialog.element?.show(it, CommonDialog::class.java.simpleName)
        }
    }

    /**
     * The cover image goes into closeImage and, like the action button, jumps to jumpUrl with
     * REFRESH_ALL; iconImage only dismisses. The caption formats count into a string resource, and
     * a popup view is logged.
     */
    fun showFinishCourseDialog(info: FinishOneCourseInfo) {
        val dialog = Ref.ObjectRef<CommonDialog?>()
        val binding = ActionPanelBinding.inflate(LayoutInflater.from(requireContext()))
        UtilImageCoil.load(binding.closeImage, info.cover?.let { ImageUrlHelper.toScaledWebpUrl(it) })
        binding.actionButton.text = info.buttonDesc
        binding.subtitleText.text = info.descPre
        binding.captionText.text = getString(R.string.board_p_finished_lesson, info.count)
        binding.footerText.text = info.descSuf
        binding.iconImage.setOnClickListener {
            dialog.element?.dismiss()
        }
        binding.actionButton.setOnClickListener {
            onFinishOperateClick(dialog, info)
        }
        binding.closeImage.setOnClickListener {
            onFinishCoverClick(dialog, info)
        }
        binding.actionButton.setTouchSpringAnimation(0.98f)
        dialog.element = CommonDialog.newInstance(binding.root, cancelable = true, cancelableOnTouchOutside = true)
        activity?.supportFragmentManager?.let {
            dialog.element?.show(it, CommonDialog::class.java.simpleName)
        }
        CourseListTrack.trackAfterClassPopupView()
    }

    /**
     * convert binds nothing, so only the number of items matters, each adding one more copy of the
     * tile layout.
     */
    class BreakThroughBgAdapter : BaseQuickAdapter<ExtendItem, BaseViewHolder>(R.layout.break_through_grid_first_item) {
        override fun convert(holder: BaseViewHolder, item: ExtendItem) {
        }
    }

    /**
     * Null until the first non-empty guidance URL and again after FINISH or view destruction.
     */
    private var player: ExoPlayer? = null

    /**
     * Registered on the process lifecycle, so ON_START fires when the app as a whole returns to
     * the foreground, marking the roadmap for a full reload.
     */
    private val appForegroundObserver = object : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        private fun onAppForeground() {
            // 这里会在应用程序进入前台时被调用
            breakThroughViewModel.refreshType = RefreshType.REFRESH_ALL
        }
    }

    // 处理弹框
    private fun showGuidanceDialog() {
        // The finished flag in the view model keeps the guidance check from running again once it
        // has been decided.
        if (breakThroughViewModel.finished) {
            return
        }
        gVM.guidanceInfo.observe(viewLifecycleOwner) {
            // The first emission sets finished either way; the dialog is queued only when
            // userGroup equals 2 and popupList is not empty.
            if (it?.let { info -> info.userGroup == 2 && info.popupList.isNullOrEmpty().not() } == true) {
                showUserGuideDialog()
                breakThroughViewModel.finished = true
            } else {
                UtilLog.d(TAG, "guiDanceInfo is empty.")
                breakThroughViewModel.finished = true
            }
        }
    }

    fun showUserGuideDialog() {
        attachPopTrigger("user_guide_dialog", priority = 201) {
            // Uses childFragmentManager, so the guidance fragment belongs to this fragment rather
            // than the activity.
            GuidanceFragment.show2(childFragmentManager)
        }
    }

    /**
     * Offline shows the error layout and skips every request, including the side requests below.
     * When online, the lesson list is queried only if refreshType is not NONE, while punch-card
     * info, order deduction, benefits and add-teacher detail are requested on every resume.
     */
    private fun loadData() {
        // 网络未连接加载空白页
        if (!UtilNetwork.isConnected(requireContext())) {
            setEmptyState(false)
            return
        }
        if (breakThroughViewModel.refreshType != RefreshType.NONE) {
            // The first callback posts the loading indicator after 1 s so quick responses never
            // show it; the second cancels that post, hides loading, shows the error layout and
            // reports an error when one is given; the third reports a page error with true and no
            // error.
            breakThroughViewModel.queryLessonListV2({
                //接口加载稍微延迟展示 loading
                handler.postDelayed({
                    setLoadingIndicator(activity, true)
                }, 1000L)
            }, {
                handler.removeCallbacksAndMessages(null)
                setLoadingIndicator(activity, false)
                setEmptyState(false)
                if (it != null) {
                    reportPageError(false, it)
                }
            }, {
                reportPageError(true, null)
            })
        }
        // The long-camp reminder dialog appears at most once, guarded by the persisted
        // hasShowAddTeacher flag, which is set before showing.
        breakThroughViewModel.needPullCarding("", { needPullCarding ->
            if (needPullCarding.needRemindBuyLongCamp == true) {
                if (!Store.Config.hasShowAddTeacher) {
                    Store.Config.hasShowAddTeacher = true
                    showPunchCardDialog(needPullCarding)
                    CourseListTrack.trackDialogView("2")
                }
            }
        })

        breakThroughViewModel.deduceUserByOrder()
        CommonServices.queryBenefitByType()
        loadAddTeacherDetail()
    }

    /**
     * A closed tag skips the request. Otherwise the tag shows only when addedTeacher is false and
     * hides on failure, and each successful load replaces the title click listener with the latest
     * redirectUrl.
     */
    private fun loadAddTeacherDetail() {
        if (Store.Config.addTeacherClose) {
            binding.tagContainer.visibility = View.GONE
            return
        }
        breakThroughViewModel.listBizAddTeacherDetail({
            if (it.addedTeacher.not()) {
                binding.tagContainer.visibility = View.VISIBLE
                CourseListTrack.trackOthersEvent46902()
            } else {
                binding.tagContainer.visibility = View.GONE
            }
            binding.titleText.setOnClickListener { _ ->
                SchemaController.handleJump(activity, it.redirectUrl)
                CourseListTrack.trackOthersEvent46903()
            }
        }, {
            binding.tagContainer.visibility = View.GONE
        })
    }

    private fun showLevelTitle(levelTitle: LevelTitleBean) {
        // A null or blank level name leaves the previous text in place.
        if (levelTitle.levelName.isNullOrBlank().not()) {
            binding.priceText.text = levelTitle.levelName
        }
    }

    /**
     * REFRESH_ALL clears both adapters, rebuilds them from gameLevels and aligns to the server's
     * last lesson; any other type patches the clicked lesson and the server's last lesson in
     * place, then animates between them.
     */
    private fun refreshLessonList() {
        val breakThroughInfo = breakThroughViewModel.breakThroughInfo.value ?: return
        if (breakThroughInfo.gameLevels.isNullOrEmpty()) return
        if (breakThroughViewModel.refreshType == RefreshType.REFRESH_ALL) {
            landAdapter?.setList(listOf())
            bgAdapter?.setList(listOf())
        }
        // Runs before currentLesson is updated and acts only when the lesson opened from here is
        // now finished.
        showFinishBackDialog()
        // Index of lastGameLevel in gameLevels by lessonId, or -1 when it is null or absent, e.g.
        // lessons [a, b, c] with last b gives 1.
        val lastLessonIndex = breakThroughInfo.lastGameLevel?.let { lastGameLevel ->
            breakThroughInfo.gameLevels.indexOfFirst { it.lessonId == lastGameLevel.lessonId }
        } ?: -1
        // The lambda parameter is the view model itself; currentLevel feeds positionGestureAnim
        // when placing the hand.
        breakThroughViewModel.let { currentLevel ->
            currentLevel.currentLesson = breakThroughInfo.lastGameLevel
            currentLevel.currentLevel = lastLessonIndex
        }
        if (breakThroughViewModel.refreshType == RefreshType.REFRESH_ALL) {
            val dataList = breakThroughInfo.gameLevels
            val levelList = mutableListOf<ExtendItem>()
            val bgList = mutableListOf<ExtendItem>()
            if (dataList.isNotEmpty()) {
                dataList.forEach {
                    levelList.add(ExtendItem(it, 0))
                    bgList.add(ExtendItem(it, 0))
                }
            }
            landAdapter?.setList(levelList)
            // gameLevels is non-empty here, so padding a single-lesson list leaves the background
            // with at least two tiles.
            if (bgList.size <= 1) {
                bgList.add(ExtendItem(1, 0))
            }
            bgAdapter?.setList(bgList)
            // Alignment runs on a later frame, 200 ms after the new lists are set.
            binding.bottomScroll.postDelayed({
                alignBookToPosition(lastLessonIndex)
            }, 200L)
        } else {
            // -1 means lastLesson is null, was already finished when opened, or is still
            // unfinished in the new data, so nothing is patched.
            val lastIndex = findCurrentLessonIndex()
            if (lastIndex < 0) return
            // Relies on adapter positions matching gameLevels indexes, since both were built from
            // the same list on the last full refresh.
            landAdapter?.data?.get(lastIndex)?.data =
                breakThroughInfo.gameLevels[lastIndex]
            if (lastLessonIndex >= 0 && lastLessonIndex != lastIndex) {
                landAdapter?.data?.get(lastLessonIndex)?.data =
                    breakThroughInfo.gameLevels[lastLessonIndex]
                landAdapter?.notifyItemChanged(lastLessonIndex)
            }
            binding.bottomScroll.postDelayed({
                scrollRecyclerTo(lastLessonIndex, lastIndex)
            }, 200L)
        }
    }

    /**
     * Returns the clicked lesson's index only if it was unfinished when opened and the new data
     * marks it finished, e.g. lesson x opened unfinished and now finished at index 4 gives 4;
     * otherwise -1.
     */
    private fun findCurrentLessonIndex(): Int {
        val breakThroughInfo = breakThroughViewModel.breakThroughInfo.value ?: return -1
        val lesson = breakThroughViewModel.lastLesson
        if (lesson == null || lesson.finished) return -1
        return breakThroughInfo.gameLevels?.indexOfFirst {
            it.lessonId == lesson.lessonId && it.finished
        } ?: -1
    }

    /**
     * With screen width W and book width B: up to W/2 returns 0, below W returns W/2 + B/2, and
     * beyond that scrollX - W/2 + B/2. E.g. W 2000, B 200: 800 gives 0, 1500 gives 1100, 3000
     * gives 2100.
     */
    private fun calcBookScrollOffset(scrollX: Int): Int {
        val bookWidth = landAdapter?.getItemWidth() ?: 0
        return if (scrollX <= (UtilScreen.getScreenWidth() / 2)) {
            0
        } else if (scrollX < UtilScreen.getScreenWidth()) {
            UtilScreen.getScreenWidth() / 2 + bookWidth / 2
        } else {
            scrollX - UtilScreen.getScreenWidth() / 2 + bookWidth / 2
        }
    }

    /**
     * Places the hand at 55 percent across and 61 percent down the current level's item in window
     * coordinates, e.g. an item at (300, 100) of size 200 by 400 gives (410, 344). Returns early
     * when hidden, with no current level, or when that item view is not bound.
     */
    private fun positionGestureAnim() {
        if (_binding == null) return
        if (binding.animationView.visibility != View.VISIBLE) return
        val currentLevel = breakThroughViewModel.currentLevel ?: return
        val itemView = landAdapter?.getViewByPosition(currentLevel, R.id.itemContainer) ?: return
        itemView.getLocationInWindow(location)
        if (location.size < 2) return
        binding.animationView.x = location[0] + itemView.width * 0.55F
        binding.animationView.y = location[1] + itemView.height * 0.61F
    }

    private fun openSemesterPage() {
        val breakThroughInfo = breakThroughViewModel.breakThroughInfo.value ?: return
        val semesterId = breakThroughInfo.semesterId
        // semesterId is a string parsed to Long; a non-numeric value throws, is caught and
        // printed, and nothing opens.
        if (semesterId.isNullOrBlank()) return
        try {
            val lessonGetCashBackInfo = HomePageUserCashBackInfoBean(semesterRef = semesterId.toLong())
            val url = CashBackUrlBuilder.buildCashBackUrl(listOf(lessonGetCashBackInfo))
            SchemaController.handleJump(activity, url)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only lessonTitle is URL-encoded; the other values are appended as they are, and a null
     * lessonLevel or lessonId is written as the text null.
     */
    private fun buildLessonUrl(gameLessonBean: GameLessonBean): String {
        val lessonLevelShow = breakThroughViewModel.breakThroughInfo.value?.lessonLevel
        val builder = StringBuilder()
        builder.append("itingkid://wireless/great_eng?bundleName=QMEnglish&screenName=init&orientation=1&")
        builder.append("lessonId=").append(gameLessonBean.lessonId)
        builder.append("&campRef=").append(gameLessonBean.campId ?: "")
        builder.append("&lessonLevel=").append(lessonLevelShow)
        builder.append("&diamondNum=").append(gameLessonBean.star)
        builder.append("&lessonTitle=").append(Uri.encode(gameLessonBean.lessonTitle))
        builder.append("&episodeStatus=").append(getEpisodeStatus(gameLessonBean))
        return (builder.toString())
    }

    private fun registerFitScreenListener() {
        NotchManager
            .getInstance()
            .checkNotch(activity) { result ->
                onFitScreenChanged(result)
            }
    }

    private fun onFitScreenChanged(result: NotchDetector.NotchResult) {
        UtilLog.d(TAG, "fitScreenHasCamera = ${result.hasNotch}")
        // Skips the padding when the view is already gone by the time the result arrives.
        if (_binding == null) return
        // Notched screens get padding_12 on the left and right of detailLayout; otherwise its
        // padding is reset to zero.
        if (result.hasNotch) {
            val paddingX = UtilResource.getDimensionPixelSize(com.talreto.common.android.lib.R.dimen.padding_12)
            binding.detailLayout.setPadding(paddingX, 0, paddingX, 0)
        } else {
            binding.detailLayout.setPadding(0, 0, 0, 0)
        }
    }

    private fun checkLongCampRemind() {
        val deduceUserRet = StoreManager.deduceUserByOrderRet().value
        // Requests the LongCampRemind test only for users with a new non-long camp and explicitly
        // no new long camp; a missing order result does nothing.
        if (deduceUserRet != null && deduceUserRet.hasBuyNewLongCamp == false && deduceUserRet.hasBuyNewNotLongCamp == true) {
            breakThroughViewModel.userAbTesting("LongCampRemind")
        }
    }
}
