/*
 * Shows a full-screen, two-step guide dialog. Each tap on the container advances from step one
 * (first image and audio) to step two (second image and audio, opening the navigation study page),
 * and the next tap dismisses it. The step and the report status live in the activity-scoped
 * StudyGuiDanceViewModel. The binding is set in onCreateView, then onViewCreated runs setupView
 * (player and image sizes), setupListener and startGuidance in that order. The ExoPlayer follows
 * onPause and onResume and is released in onDestroyView, and every dismissal calls
 * TriggerManager.next().
 */
package com.ximalaya.qiqi.android.container.navigation.study

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.RawRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import app.ui.binding.DualImageBinding
import com.talreto.common.android.lib.tools.trigger.TriggerManager
import com.talreto.common.android.lib.util.UtilDevice
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.isFastClick
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.upstream.RawResourceDataSource
import com.talreto.common.android.lib.R
import com.ximalaya.qiqi.android.container.navigation.NavigationActivity
import com.ximalaya.qiqi.android.model.Store
import com.ximalaya.qiqi.android.track.trackGuideStep

class StudyGuidanceFragment : DialogFragment() {

    val viewModel: StudyGuiDanceViewModel by activityViewModels()

    private var binding: DualImageBinding? = null

    private var player: ExoPlayer? = null

    companion object {
        fun show3(manager: FragmentManager?) {
            runCatching {
                // This return leaves show3 itself because runCatching is inline, and any exception
                // thrown by show is swallowed.
                if (manager == null) return
                StudyGuidanceFragment().show(manager, "StudyGuidanceFragment")
            }
        }
    }

    private fun onPrimaryClick() {
        if (isFastClick()) return
        // A step of 1 moves to step two and a step of 2 dismisses the dialog. Null or any other
        // value does nothing.
        when (viewModel.step) {
            1 -> showStepTwo()
            2 -> dismissAllowingStateLoss()
        }
    }

    fun doStepOne() {
        UtilLog.d("StudyGuidanceFragment", "studyGuidance---doStepOne")
        viewModel.step = 1
        playRawAudio(R.raw.study_guidance_step_1)
        viewModel.reportStudyGuidancePopup("12")
        // The shown flag is stored at step one whether or not the report succeeds.
        Store.Config.studyGuidanceShowed = true
        trackGuideStep("第一步引导")
    }

    fun showStepTwo() {
        UtilLog.d("StudyGuidanceFragment", "studyGuidance---doStepTwo")
        viewModel.step = 2
        getBinding().firstImage.isVisible = false
        getBinding().secondImage.isVisible = true
        playRawAudio(R.raw.study_guidance_step_2)
        openStudyPage()
        trackGuideStep("第二步引导")
        // guidanceShown turns true only once a report response arrives, so step two sends type
        // "12" again whenever no report has succeeded yet.
        if (viewModel.guidanceShown) {
            return
        }
        viewModel.reportStudyGuidancePopup("12")
    }

    fun getBinding(): DualImageBinding {
        // binding is assigned in onCreateView, and calling this earlier throws
        // NullPointerException.
        return binding!!
    }

    fun openStudyPage() {
        val bundle = Bundle().apply {
            putString("TYPE_GO", "8")
        }
        NavigationActivity.start(requireContext(), bundle, null)
    }

    fun playRawAudio(@RawRes resId: Int) {
        val uri = RawResourceDataSource.buildRawResourceUri(resId)
        val mediaItem = MediaItem.fromUri(uri)
        // Each call replaces the current item and plays it from the start. With no player
        // (setupView had no context or binding), nothing plays.
        player?.setMediaItem(mediaItem)
        player?.prepare()
        player?.play()
    }

    fun startGuidance() {
        doStepOne()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The style is set before super.onCreate so that it applies when the dialog is built.
        setStyle(
            STYLE_NORMAL,
            R.style.BottomDialogTheme
        )
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Outside taps cannot close the dialog, so the guide moves on through container taps.
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.window?.setBackgroundDrawable(
            ColorDrawable(Color.TRANSPARENT)
        )
        binding = DualImageBinding.inflate(inflater, container, false)
        return getBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        player?.stop()
        player?.release()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs on every dismissal, whether from step two or another path.
        TriggerManager.next()
    }

    override fun onPause() {
        super.onPause()
        player?.pause()
    }

    override fun onResume() {
        super.onResume()
        // Restarts audio paused in onPause, and also applies on the first resume.
        player?.playWhenReady = true
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        setupView()
        setupListener()
        // setupView must run first, because it creates the player that step one's audio needs.
        startGuidance()
    }

    fun setupListener() {
        getBinding().container.setOnClickListener {
            onPrimaryClick()
        }
    }

    fun setupView() {
        // Without a binding, the player is never created, so later audio calls do nothing.
        if (binding == null) return
        dialog?.window?.attributes?.apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.MATCH_PARENT
        }
        context?.let {
            player = SimpleExoPlayer.Builder(it).build().apply {
                // 设置媒体播放器的属性
                repeatMode = Player.REPEAT_MODE_OFF // 重复播放模式
                // Assigning volume to itself keeps the player's current volume.
                volume = volume // 音量
            }
        }
        var current = getBinding().firstImage.layoutParams as ConstraintLayout.LayoutParams
        // The image's width is set as a fraction of its constraint width: 0.6 on tablets and 0.83
        // on phones. The second image uses 0.65 and 0.973.
        current.matchConstraintPercentWidth = if (UtilDevice.isTablet(requireContext())) 0.6f else 0.830f
        getBinding().firstImage.layoutParams = current

        current = getBinding().secondImage.layoutParams as ConstraintLayout.LayoutParams
        current.matchConstraintPercentWidth = if (UtilDevice.isTablet(requireContext())) 0.65f else 0.973f
        getBinding().secondImage.layoutParams = current
    }
}
