/*
 * A ConstraintLayout that inflates the album-cover layout and serves as the floating mini player;
 * a tap on the cover image and a tap on the content layout each call a listener set by its owner.
 * setPlayingState swaps the play/stop icon and starts, resumes or pauses both a ten-second endless
 * rotation of the cover and the binding's animation view. The cover and progress setters ignore
 * empty URLs and values outside 0–100. The rotation animator is dropped on detach and rebuilt on
 * the next start.
 */
package com.ximalaya.qiqi.android.widget

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.LinearInterpolator
import androidx.constraintlayout.widget.ConstraintLayout
import com.talreto.common.android.lib.R
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.UtilResource
import com.ximalaya.qiqi.android.view.AlbumTagInfo
import app.ui.binding.AlbumCoverBinding

/**
 * 浮窗播放器组件
 * 全局悬浮按钮，用于控制音频播放/暂停和跳转播放页面
 */
class MiniPlayerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated with attach set to true, so the layout's views become children of this view.
     */
    private val binding: AlbumCoverBinding =
        AlbumCoverBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Both listeners are set after construction; taps that come before that do nothing.
     */
    private var onPlayButtonClickListener: (() -> Unit)? = null
    private var onContainerClickListener: (() -> Unit)? = null

    private var rotateAnimator: ObjectAnimator? = null

    init {
        setupClickListeners()
        setupRotationAnimation()
    }

    /**
     * 设置点击监听器
     */
    private fun setupClickListeners() {
        // 播放按钮点击事件
        binding.coverImage.setOnClickListener { onPlayButtonClickListener?.invoke() }

        // 浮窗容器点击事件
        binding.contentLayout.setOnClickListener { onContainerClickListener?.invoke() }
    }

    /**
     * 设置旋转动画
     */
    private fun setupRotationAnimation() {
        // The cover makes one full turn every 10 seconds, at constant speed, repeated without end.
        rotateAnimator = ObjectAnimator.ofFloat(binding.tagImageLayout, "rotation", 0f, 360f).apply {
            duration = 10000
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
        }
    }

    /**
     * 设置封面图片
     */
    fun setCoverImage(imageUrl: String) {
        UtilLog.d("MiniPlayerView", "更新封面图片: $imageUrl")
        // An empty URL leaves the current cover in place.
        if (imageUrl.isEmpty()) return
        binding.tagImageLayout.apply {
            setRadius(UtilResource.getDimensionPixelSize(R.dimen.size_icon_20).toFloat())
            setAlbumInfo(
                AlbumTagInfo(
                    cover = imageUrl
                )
            )
        }
    }

    /**
     * 设置播放状态
     */
    fun setPlayingState(isPlaying: Boolean) {
        val resId = if (isPlaying) {
            com.ximalaya.qiqi.android.R.drawable.ic_audio_stop
        } else {
            com.ximalaya.qiqi.android.R.drawable.ic_audio_play
        }
        binding.coverImage.setImageResource(resId)
        // The button shows the stop icon while playing and the play icon while paused.
        if (isPlaying) {
            startOrResumeRotation()
        } else {
            pauseRotation()
        }
    }

    /**
     * 设置进度
     */
    fun setProgress(progress: Int) {
        // Values outside 0..100 are ignored rather than clamped, so the bar keeps its previous
        // value.
        if (progress in 0..100) {
            binding.progressView.progress = progress
        }
    }

    /**
     * 开始或恢复旋转
     */
    private fun startOrResumeRotation() {
        // The animator is rebuilt here because onDetachedFromWindow sets it to null.
        if (rotateAnimator == null) setupRotationAnimation()
        val anim = rotateAnimator
        // Resume is used only for an animator that was started and then paused; otherwise start()
        // begins the rotation again from 0 degrees and the animation view is played.
        if (anim != null && anim.isStarted && anim.isPaused) {
            anim.resume()
            binding.animationView.resumeAnimation()
        } else {
            anim?.start()
            binding.animationView.playAnimation()
        }
    }

    /**
     * 暂停旋转
     */
    private fun pauseRotation() {
        rotateAnimator?.pause()
        binding.animationView.pauseAnimation()
    }

    /**
     * 设置播放按钮点击监听器
     */
    fun setOnPlayButtonClickListener(listener: () -> Unit) {
        onPlayButtonClickListener = listener
    }

    /**
     * 设置浮窗容器点击监听器
     */
    fun setOnContainerClickListener(listener: () -> Unit) {
        onContainerClickListener = listener
    }

    /**
     * 当视图从窗口分离时清理资源
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The animator is cancelled and set to null; startOrResumeRotation creates a fresh one if
        // the view is used again.
        rotateAnimator?.cancel()
        rotateAnimator = null
    }
}
