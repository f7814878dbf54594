/*
 * Shows a loading screen for a Cocos bundle: a full-screen background image, then a progress
 * layout inflated off the main thread, with synchronous inflation as the fallback if the async
 * request or the binding throws. Progress and tips that arrive before the layout exists are cached
 * and replayed once the binding attaches. The close button appears after a configured delay
 * counted from construction. Every setProgress call also drives load timing: readings below 0.1
 * start a clock, reaching 0.7 reports the 0-70 span and starts a second clock, and reaching 1
 * reports the 70-100 span.
 */
package com.albera.xmdisney.module.view

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.LayerDrawable
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import app.binding.EngProgressBinding
import com.talreto.common.android.lib.util.UtilLog
import com.albera.xmdisney.module.track.trackLoadingOKDuration
import com.ximalaya.ting.android.xmccmanager.XMCCManager
import com.ximalaya.ting.android.xmccmanager.bean.CocosBean
import com.ximalaya.ting.kid.cocos.ColorIds
import com.ximalaya.ting.kid.cocos.DrawableIds
import com.ximalaya.ting.kid.cocos.LayoutIds
import com.ximalaya.ting.kid.cocos.StringResources
import config.ConfigStore

class LoadingViewEng(context: Context) : BaseLoadingView(context) {

    companion object {
        private const val TAG = "LoadingViewEng"
    }

    // 异步 inflate 完成后才赋值，之前为 null
    private var _binding: EngProgressBinding? = null
    private var mTxtTips: TextView? = null
    private var mTxtProgress: TextView? = null
    private var mLayerDrawable: LayerDrawable? = null
    private var mClipDrawable: ClipDrawable? = null

    //记录cocos bundle更新前的老版本，用于上报数据时区别是否强制更新
    private var cocosOldVersion: String? = null

    //记录配置文件，用于上报是否打开资源预下载
    private var configJson: String? = null

    /**
     * Elapsed-realtime stamp of the latest progress reading below 0.1; 0 means no 0-70 span is
     * waiting to be reported.
     */
    private var startLoadingTime: Long = 0

    /**
     * Stamp taken when the 0-70 span was reported; 0 means no 70-100 span is waiting.
     */
    private var startLoadingTimetep2: Long = 0

    private var cocosBean: CocosBean? = null
    /**
     * Taken at construction so that the close-button delay can subtract the time async inflation
     * already used.
     */
    private val initStartElapsed = SystemClock.elapsedRealtime()
    /**
     * Set once the view leaves the window; it blocks late inflation callbacks and the delayed
     * close-button reveal.
     */
    private var detached = false
    private var closeButtonRunnable: Runnable? = null
    /**
     * Cached so values set before the binding exists can be applied in attachBinding.
     */
    private var latestProgress: Float? = null
    private var latestTips: String? = null

    init {
        setBackgroundColor(context.getColor(ColorIds.colorFFD86E))
        val imgBg = ImageView(context)
        imgBg.scaleType = ImageView.ScaleType.CENTER_CROP
        imgBg.setImageResource(DrawableIds.eng_bg)
        // Both -1 values are MATCH_PARENT; the image is added first, so the inflated layout is
        // drawn on top of it.
        addView(imgBg, FrameLayout.LayoutParams(-1, -1))

        startAsyncInflate()
    }

    private fun applyProgressToViews(progress: Float) {
        // ClipDrawable levels run from 0 to 10000, so a progress of 0.45 gives level 4500 and
        // reveals 45% of the clipped layer.
        mClipDrawable?.level = (progress * 10000).toInt()
        mTxtProgress?.text = context.getString(
            StringResources.fmt_ort_loading_progress,
            progress * 100
        )
    }

    /**
     * The parent is passed only so the inflater can build layout params; the inflated view is
     * added later by attachBinding, and the callback runs on the main thread.
     */
    private fun startAsyncInflate() {
        try {
            AsyncLayoutInflater(context).inflate(
                LayoutIds.eng_progress,
                this
            ) { view, _, _ ->
                if (!canAttachInflatedView()) {
                    return@inflate
                }
                try {
                    attachBinding(EngProgressBinding.bind(view))
                } catch (t: Throwable) {
                    UtilLog.e(TAG, "asyncInflate bind failed, fallback sync: ${t.message}")
                    inflateSynchronously()
                }
            }
        } catch (t: Throwable) {
            UtilLog.e(TAG, "asyncInflate request failed, fallback sync: ${t.message}")
            inflateSynchronously()
        }
    }

    private fun inflateSynchronously() {
        // The binding check stops a second copy of the layout when the async path has already
        // attached one.
        if (!canAttachInflatedView() || _binding != null) {
            return
        }
        // attachToParent is false because attachBinding adds the root itself.
        attachBinding(EngProgressBinding.inflate(LayoutInflater.from(context), this, false))
    }

    private fun canAttachInflatedView(): Boolean {
        val activity = context as? Activity
        // When the context is not an Activity, only the detached flag decides.
        return !detached && (activity == null || !activity.isFinishing) && (activity == null || !activity.isDestroyed)
    }

    private fun attachBinding(binding: EngProgressBinding) {
        // Both the async callback and the sync fallback end up here, so this guard keeps the
        // layout to a single attached copy.
        if (!canAttachInflatedView() || _binding != null) {
            return
        }

        addView(binding.root)
        _binding = binding
        binding.btnClose.visibility = View.GONE
        // 关闭按钮延迟显示，已经过去的时间从延迟中扣除
        val delay = (getCloseIconDelay() * 1000L - (SystemClock.elapsedRealtime() - initStartElapsed))
            .coerceAtLeast(0L)
        val closeRunnable = Runnable {
            if (!detached) {
                binding.btnClose.visibility = View.VISIBLE
            }
        }
        // Posted on the root so that onDetachedFromWindow can remove it from the same view.
        binding.root.postDelayed(closeRunnable, delay)
        closeButtonRunnable = closeRunnable
        mLayerDrawable = binding.imgProgress.drawable as? LayerDrawable
        // Layer 1 of the progress image is expected to be the clip layer; if it is not, the safe
        // casts leave these null and only the text updates.
        mClipDrawable = mLayerDrawable?.getDrawable(1) as? ClipDrawable
        binding.btnClose.setOnClickListener { finishCocosActivity() }
        mTxtTips = binding.txtTips
        mTxtProgress = binding.txtProgress

        // Replays the latest values, since setProgress and setTips only reach views that already
        // exist.
        latestProgress?.let { applyProgressToViews(it) }
        mTxtTips?.text = latestTips
    }

    private fun getCloseIconDelay(): Int {
        // Reads the delay in seconds from the SDKControl settings and falls back to 3.
        return ConfigStore.settings().getInt("SDKControl", "suggestDelayShowBackButtonTime", 3)
    }

    override fun onDetachedFromWindow() {
        detached = true
        // Dropping the pending reveal here, together with the detached flag, keeps the button from
        // being shown after the view has left the window.
        closeButtonRunnable?.let { r -> _binding?.root?.removeCallbacks(r) }
        closeButtonRunnable = null
        super.onDetachedFromWindow()
    }

    /** @param progress 范围是 0～1
     */
    override fun setProgress(progress: Float) {
        super.setProgress(progress)
        latestProgress = progress
        applyProgressToViews(progress)

        // Runs whether or not the layout has been inflated yet, so timing does not depend on the
        // views.
        traceLoadingDuration(progress)
    }

    override fun setTips(tips: String?) {
        latestTips = tips
        mTxtTips?.text = tips
    }

    /**是否是第一次打开资源未下载，还是更新的时候 0：更新下载 1：第一次下载
     */
    val firstOpenState: String
        get() = if (cocosOldVersion.isNullOrEmpty()) "1" else "0"

    /**
     * Yields "1" only when preloading is enabled and the hot-update config taken at load start was
     * non-empty.
     */
    val preloadState: String
        get() = if (XMCCManager.getInstance().preLoadEnable() && !configJson.isNullOrEmpty()) {
            "1"
        } else {
            "0"
        }

    /** 记录cocos加载时间**/
    fun traceLoadingDuration(progress: Float) {
        // Each reading below 0.1 restarts the clock, so the 0-70 span counts from the last such
        // reading. It also snapshots the config and the bundle's version from before the update.
        if (progress < 0.1f) {
            this.startLoadingTime = SystemClock.elapsedRealtime()
            this.startLoadingTimetep2 = 0
            this.configJson = XMCCManager.getInstance().getHotUpdateConfig()

            this.cocosBean = XMCCManager.getInstance().getCocosBean()
            // With no bean, cocosOldVersion keeps whatever an earlier start stored.
            if (cocosBean != null) {
                this.cocosOldVersion =
                    XMCCManager.getInstance().getHotUpdateVersion(cocosBean!!.bundleName)
            }
        } else if (0.7f <= progress && this.startLoadingTime != 0L) {
            val duration = SystemClock.elapsedRealtime() - this.startLoadingTime
            this.startLoadingTime = 0

            this.startLoadingTimetep2 = SystemClock.elapsedRealtime()

            val isPreloadOpen = this.preloadState
            val state = this.firstOpenState
            // With no bean nothing is reported, but the second clock still starts.
            cocosBean?.let {
                val bundleName = it.bundleName ?: ""
                trackLoadingOKDuration("0-70", isPreloadOpen, state, duration, bundleName)
            }
        } else if (progress >= 1f && this.startLoadingTimetep2 != 0L) {
            // Measured from the moment progress first reached 0.7. Zeroing it keeps repeated
            // 1.0 updates from reporting again.
            val duration = SystemClock.elapsedRealtime() - this.startLoadingTimetep2
            this.startLoadingTimetep2 = 0


            val isPreloadOpen = this.preloadState
            val state = this.firstOpenState
            cocosBean?.let {
                val bundleName = it.bundleName ?: ""
                trackLoadingOKDuration("70-100", isPreloadOpen, state, duration, bundleName)
            }
        }
    }
}
