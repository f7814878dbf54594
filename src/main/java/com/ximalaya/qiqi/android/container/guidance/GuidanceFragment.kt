/*
 * Shows a multi-step guide popup as a dialog. It reads popup entries from an activity-scoped view
 * model, sorts them by stepIndex into a queue, and renders the head of that queue. Each step can
 * play a voice clip, and when the clip ends or the action button is tapped, the head is removed
 * and the next step renders, so the queue head is always the step on screen. Step 2 slides a
 * background image sideways, and step 3 moves the title and button off screen, then scales in a
 * badge with close and jump actions. Users whose group is not 1 instead have the step-3 voice
 * handed to the view model, and the dialog closes.
 */
package com.ximalaya.qiqi.android.container.guidance

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.DialogInterface
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import coil.request.CachePolicy
import com.talreto.common.android.lib.tools.trigger.TriggerManager
import com.talreto.common.android.lib.util.UtilImageCoil
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.UtilScreen
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.container.guidance.viewmodel.GuiDanceViewModel
import com.ximalaya.qiqi.android.container.navigation.extend.BreakThroughViewModel
import com.ximalaya.qiqi.android.model.info.PopupList
import com.ximalaya.qiqi.android.network.SchemaController
import com.ximalaya.qiqi.android.tool.ImageUrlHelper
import com.ximalaya.qiqi.android.track.CourseListTracker
import app.ui.binding.LottieFrameBinding

class GuidanceFragment : DialogFragment() {

    companion object {
        private const val TAG = "GuidanceFragment"

        /**
         * A null manager returns without showing. Any exception thrown while showing is swallowed
         * by runCatching, so callers get no error signal.
         */
        fun show2(manager: FragmentManager?) {
            runCatching {
                manager ?: return
                GuidanceFragment().show(manager, TAG)
            }
        }
    }

    private var player: ExoPlayer? = null
    private var bgAnimator: ObjectAnimator? = null          // step2 背景平移动画
    private var titleAnimatorSet: AnimatorSet? = null       // 转场平移动画
    private var imageRequest: coil.request.Disposable? = null
    private var binding: LottieFrameBinding? = null
    /**
     * Steps still to show, ordered by stepIndex. The first element is the step on screen, and
     * removing it advances the guide.
     */
    private val popupQueue = ArrayDeque<PopupList>()

    private val guidanceViewModel: GuiDanceViewModel by activityViewModels()
    private val breakThroughViewModel: BreakThroughViewModel by activityViewModels()

    /**
     * 1 marks a new user (see isNewUser). loadGuidanceInfo overwrites this value and uses 0 when
     * the info carries no group.
     */
    private var userGroup = 1                              // 默认新用户
    private var campId = ""
    private var abPopupType = "default"

    /**
     * Drives automatic paging: each time a clip finishes playing, the guide moves on to the next
     * step.
     */
    private val playerListener = object : Player.Listener {
        override fun onPlaybackStateChanged(playbackState: Int) {
            super.onPlaybackStateChanged(playbackState)
            when(playbackState){
                Player.STATE_ENDED -> {
                    UtilLog.d(TAG, "声音资源播放结束")
                    // When only one step is left and the user group is 2, the finished clip closes
                    // the dialog. advanceStep still runs afterward in the same callback.
                    if (popupQueue.size == 1 && userGroup == 2) { // 完课用户语音播放结束
                        UtilLog.d(TAG, "完课语音结束，弹窗dismiss")
                        dismissAllowingStateLoss()
                    }
                    advanceStep() // 语音播完自动翻页
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Touches outside the dialog do not close it, so only the buttons or the step logic end
        // the guide.
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        binding = LottieFrameBinding.inflate(inflater, container, false)
        return getBinding().root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Sizes the dialog to short side by long side for the current orientation. For example, a
        // 1080x2340 portrait screen gives width 1080 and height 2340.
        dialog?.window?.attributes?.let {
            it.width = getDialogShortSide()
            it.height = getDialogLongSide()
        }

        // The player is built only when a context is attached. Otherwise player stays null, and
        // every voice call below is skipped through the null-safe calls.
        context?.let { ctx ->
            player = SimpleExoPlayer.Builder(ctx).build().apply {
                repeatMode = Player.REPEAT_MODE_OFF
                volume = volume
                addListener(playerListener)
            }
        }

        // The click handler is attached before loadGuidanceInfo, because that call renders the
        // first step immediately.
        getBinding().actionButton.setOnClickListener(::onNextClicked)
        loadGuidanceInfo()
    }

    /** 播放音声 */
    private fun playVoice(voiceUrl: String?) {
        // Null or empty URLs leave the player untouched.
        if (voiceUrl.isNullOrEmpty()) return
        val item = MediaItem.fromUri(voiceUrl)
        // setMediaItem replaces the previous clip, then prepare and play start the new one from
        // the beginning.
        player?.setMediaItem(item)
        player?.prepare()
        player?.play()
    }

    private fun cancelBgAnimator() {
        // Listeners are removed before cancel so that no cancel or end callback runs during
        // teardown.
        bgAnimator?.removeAllListeners()
        bgAnimator?.cancel()
        bgAnimator = null
    }

    private fun cancelTitleAnimator() {
        titleAnimatorSet?.removeAllListeners()
        titleAnimatorSet?.cancel()
        titleAnimatorSet = null
    }

    /** 根据当前 step 渲染 UI */
    private fun showCurrentStep() {
        // An empty queue renders nothing and leaves the dialog as it is.
        val current = popupQueue.firstOrNull() ?: return

        getBinding().actionButton.text = current.buttonText
        val newUser = isNewUser()

        // A stepIndex other than 1, 2 or 3 renders no content but keeps the button text set above.
        when (current.stepIndex) {
            1 -> {
                playVoice(current.voice)
                showStep1(current)
                CourseListTracker.trackOrderGuideOneView()
            }

            2 -> {
                playVoice(current.voice)
                showStep2(current)
                if (newUser) {
                    CourseListTracker.trackOrderGuideTwoView()
                } else {
                    guidanceViewModel.reportInfo("6")
                    CourseListTracker.trackLessonGuideOneView(campId)
                }
            }

            3 -> {
                // Step3 完成新用户/非新用户分流
                breakThroughViewModel.errorState.value = true
                guidanceViewModel.reportInfo("7")

                if (!newUser) {
                    // 非新用户不播 Step3：把 voice 透给外部播放
                    guidanceViewModel._stringData.value = current.voice
                    // Returning here skips the step-3 tracking and transition, so those run only
                    // for new users.
                    dismissAllowingStateLoss()
                    return
                } else {
                    playVoice(current.voice)
                }

                CourseListTracker.trackOrderPopupView(abPopupType)
                showStep3(current)
            }
        }
    }

    /** 推进到下一步 */
    private fun advanceStep() {
        // removeFirstOrNull makes advancing on an empty queue a no-op, and showCurrentStep then
        // returns early.
        popupQueue.removeFirstOrNull()
        showCurrentStep()
    }

    private fun showStep1(current: PopupList) {
        UtilLog.d(TAG, "新手引导步骤1")
        getBinding().animationView.playAnimation()
        // The image is requested through a scaled webp URL. A null popupImage passes null to the
        // loader.
        UtilImageCoil.load(getBinding().rightIcon, current.popupImage?.let { ImageUrlHelper.toScaledWebpUrl(it) })
        guidanceViewModel.reportInfo("6")
    }

    private fun showStep2(current: PopupList) {
        UtilLog.d(TAG, "新手引导步骤2")

        // Hides the step-1 image and shows the top and bottom images used by step 2.
        getBinding().rightIcon.visibility = View.INVISIBLE
        getBinding().bottomIcon.visibility = View.VISIBLE
        getBinding().topIcon.visibility = View.VISIBLE

        // Any earlier request on topIcon is disposed before the new one, so two loads do not
        // compete for the same view.
        imageRequest?.dispose()
        // Only a placeholder drawable is given, with the memory cache disabled. The handle is kept
        // so the step-3 transition and onDestroyView can dispose it.
        imageRequest = UtilImageCoil.load(
            target = getBinding().topIcon,
            placeholderRes = R.drawable.f1_icon_guide_step2_bg,
            memoryCachePolicy = CachePolicy.DISABLED
        )

        // Deferred with post so the measured width of topIcon is known before the slide distance
        // is computed.
        scheduleBgTranslation()
        breakThroughViewModel.errorState.value = false
    }

    private fun showStep3(current: PopupList) {
        UtilLog.d(TAG, "新手引导步骤3")

        // 停止step2动画
        getBinding().animationView.cancelAnimation()
        // Stops the sliding background before the transition hides topIcon.
        cancelBgAnimator()

        // 先准备转场动画
        prepareTitleTransition(current)

        // 关闭和跳转 点击事件
        getBinding().leftIcon.setOnClickListener(::onCloseClicked)
        // The lambda captures this step's entry, so its leadClassUrl is used even if the queue
        // head changes later.
        getBinding().badgeImage.setOnClickListener { onJumpClicked(current, it) }
    }

    private fun loadGuidanceInfo() {
        // Without guidance info in the view model, nothing is queued and no step renders.
        val info = guidanceViewModel._guidanceInfo.value ?: return
        userGroup =  info.userGroup ?: 0
        campId = info.campId ?: ""
        abPopupType = info.abPopupType ?: "default"

        // Clearing first keeps a reload from mixing old and new steps.
        popupQueue.clear()
        // Sorts by stepIndex ascending, so entries 3, 1, 2 become 1, 2, 3. Entries with equal
        // stepIndex keep their input order, because sortedWith is stable.
        info.popupList?.sortedWith(StepComparator())?.forEach { popupQueue.add(it) }
        showCurrentStep()
    }

    /** 底部按钮点击：手动进入下一步 */
    private fun onNextClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        // trackStepExit and advanceStep below both return early on an empty queue.
        if (popupQueue.isEmpty()) {
            dismissAllowingStateLoss()
        }

        // 离开当前步骤的退出上报
        trackStepExit()

        // The exit event is tracked before advancing, because trackStepExit reads the step that is
        // still at the queue head.
        advanceStep()
    }

    /** 退出上报 */
    private fun trackStepExit() {
        // Step 3 has no exit event here; its click is tracked in onJumpClicked.
        val current = popupQueue.firstOrNull() ?: return
        val newUser = isNewUser()
        when (current.stepIndex) {
            1 -> CourseListTracker.trackOrderGuideOneClick()
            2 -> {
                if (newUser) {
                    CourseListTracker.trackOrderGuideTwoClick()
                } else {
                    CourseListTracker.trackLessonGuideOneClick(campId)
                }
            }
        }
    }

    /** 转场后的放大动画 */
    private fun playScaleInAnimation() {
        val alphaAnimator0 = ObjectAnimator.ofFloat(getBinding().badgeImage, "alpha", 0f, 1f).apply {
            duration = 300
            interpolator = LinearInterpolator()
        }
        val scaleAnimator0 = ObjectAnimator.ofFloat(getBinding().badgeImage, "scaleX", 0f, 1.1f, 1f)
        val scaleAnimator1 = ObjectAnimator.ofFloat(getBinding().badgeImage, "scaleY", 0f, 1.1f, 1f)
        // The badge grows from 0 to 1.1 times its size, settles at 1 and fades in, all on a
        // decelerating curve.
        AnimatorSet().apply {
            duration = 500
            interpolator = DecelerateInterpolator()
            playTogether(alphaAnimator0, scaleAnimator0, scaleAnimator1)
            start()
        }
    }


    /**
     * 等待 topIcon 可用后启动背景平移动画
     */
    private fun scheduleBgTranslation() {
        // The binding is captured now so the posted task can tell whether the view was replaced in
        // the meantime.
        val currentBinding = binding ?: return
        currentBinding.topIcon.post {
            startBgTranslation(currentBinding)
        }
    }

    /**
     * 启动背景平移动画
     */
    private fun startBgTranslation(currentBinding: LottieFrameBinding) {
        // This identity check means nothing is animated if the view was destroyed or recreated
        // before the posted task ran.
        if (binding !== currentBinding) return

        val width = getDialogShortSide()
        UtilLog.d(TAG, "binding.step2BgIv.width: ${currentBinding.topIcon.width}, width:$width")
        // Slides topIcon left by its width minus the dialog's short side. For example, a 3000 px
        // image in a 1080 px dialog moves 1920 px over 8 seconds.
        bgAnimator = ObjectAnimator.ofFloat(
            currentBinding.topIcon,
            "translationX",
            0f,
            -(currentBinding.topIcon.width.toFloat() - width + UtilScreen.dp2px(0f))
        ).apply {
            duration = 8000
            interpolator = LinearInterpolator()
            start()
        }

    }

    /** 准备转场动画 */
    private fun prepareTitleTransition(current: PopupList) {
        // Returns if the view is already gone.
        val currentBinding =  binding ?: return
        // These images are hidden at once, before the posted transition runs, so they do not
        // linger on screen.
        currentBinding.animationView.visibility = View.INVISIBLE
        currentBinding.rightIcon.visibility = View.INVISIBLE
        currentBinding.topIcon.visibility = View.INVISIBLE
        // Posted so that bottomIcon's laid-out y and height are available when the distances are
        // read.
        currentBinding.bottomIcon.post { startTitleTransition(currentBinding, current) }
    }

    /**
     * 转场动画
     */
    private fun startTitleTransition(
        currentBinding: LottieFrameBinding,
        current: PopupList
    ) {
        if (binding !== currentBinding) return


        // bottomIv 上移（onAnimationEnd 时 GONE）
        val titleIvAnimator = ObjectAnimator.ofFloat(
            currentBinding.bottomIcon,
            "translationY",
            -(currentBinding.bottomIcon.y + currentBinding.bottomIcon.height)
        )
        // The bottomIcon animator above moves it up by its y plus its height, so it ends just
        // above the top. This one moves the button down by the screen's short side minus its y.
        // For example, a short side of 1080 and y of 900 give 180 px.
        val actionButtonAnimator = ObjectAnimator.ofFloat(
            currentBinding.actionButton,
            "translationY",
            minOf(UtilScreen.screenHeight, UtilScreen.screenWidth) -currentBinding. actionButton.y
        )
        UtilLog.d(
            TAG,
            "titleIvAnimator:$titleIvAnimator, ${minOf(UtilScreen.screenHeight, UtilScreen.screenWidth) -currentBinding.actionButton.y}"
        )

        // The set is kept so onDestroyView can cancel it. cancelTitleAnimator removes listeners
        // first, so onAnimationEnd then does not touch a destroyed view.
        titleAnimatorSet = AnimatorSet().apply {
            playTogether(titleIvAnimator, actionButtonAnimator)
            duration = 300
            interpolator = LinearInterpolator()
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                // Once both views are off screen, it removes the earlier views and the button from
                // the layout and releases topIcon's request and drawable. It then shows the badge
                // and close icon, loads the step image and plays the scale-in.
                override fun onAnimationEnd(animation: Animator) {
                    UtilLog.d(TAG, "转场动画结束")
                    currentBinding.animationView.visibility = View.GONE
                    currentBinding.rightIcon.visibility = View.GONE
                    currentBinding.actionButton.visibility = View.GONE
                    currentBinding.bottomIcon.visibility = View.GONE
                    currentBinding.topIcon.visibility = View.GONE
                    imageRequest?.dispose()
                    imageRequest = null
                    currentBinding.topIcon.setImageDrawable(null)
                    currentBinding.badgeImage.visibility = View.VISIBLE
                    currentBinding.leftIcon.visibility = View.VISIBLE
                    UtilImageCoil.load(currentBinding.badgeImage, current.popupImage?.let { ImageUrlHelper.toScaledWebpUrl(it) })
                    playScaleInAnimation()
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
            start()
        }
    }

    /**
     * Used as the dialog height: the larger screen dimension in portrait and the smaller in
     * landscape. For example, 1080x2340 gives 2340 in portrait and 1080 in landscape.
     */
    private fun getDialogLongSide(): Int {
        val isPortrait = resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
        return (if (isPortrait) {
            maxOf(UtilScreen.screenWidth, UtilScreen.screenHeight)
        } else {
            minOf(UtilScreen.screenWidth, UtilScreen.screenHeight)
        })
    }

    /*屏幕短边*/
    private fun getDialogShortSide(): Int {
        val isPortrait = resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
        return (if (isPortrait) {
            minOf(UtilScreen.screenWidth, UtilScreen.screenHeight)
        } else {
            maxOf(UtilScreen.screenWidth, UtilScreen.screenHeight)
        })
    }


    /**
     * 关闭
     */
    private fun onCloseClicked(view: View) {
        dismissAllowingStateLoss()
    }

    /**
     * 跳转
     */
    private fun onJumpClicked(current: PopupList, view: View?) {
        // Without an attached activity, this returns before jumping, tracking or dismissing.
        SchemaController.handleJump(activity ?: return, current.leadClassUrl)
        CourseListTracker.trackOrderPopupClick(abPopupType)
        dismissAllowingStateLoss()
    }

    /**
     * Each dismissal, whether from close, jump, voice end or step 3 for non-new users, calls
     * TriggerManager.next().
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        TriggerManager.next()
    }

    /**
     * Group 1 counts as new. Any other value, including the 0 fallback, is treated as not new.
     */
    private fun isNewUser(): Boolean = userGroup == 1

    /**
     * Throws if called before onCreateView or after onDestroyView, while binding is null.
     */
    private fun getBinding(): LottieFrameBinding = binding!!

    override fun onResume() {
        super.onResume()
        getBinding().animationView.resumeAnimation()
        // Setting playWhenReady resumes a clip that onPause paused.
        player?.playWhenReady = true
    }

    override fun onPause() {
        super.onPause()
        getBinding().animationView.pauseAnimation()
        player?.pause()
    }

    override fun onDestroyView() {
        // The listener is removed before stop, so teardown delivers no further state changes to
        // the paging logic.
        player?.removeListener(playerListener)
        player?.stop()
        player?.release()
        player = null

        cancelBgAnimator()
        cancelTitleAnimator()

        imageRequest?.dispose()
        imageRequest = null
        binding?.topIcon?.setImageDrawable(null)

        // Non-new users set the shared loading flag when the view is torn down.
        if (!isNewUser()) {
            breakThroughViewModel.isLoading.value = true
        }

        // Cleared last, because the cleanup above still reads binding.
        binding = null
        super.onDestroyView()
    }


    /**
     * Orders entries by stepIndex, ascending.
     */
    private class StepComparator : Comparator<PopupList> {
        override fun compare(o1: PopupList, o2: PopupList): Int = o1.stepIndex.compareTo(o2.stepIndex)
    }

}
