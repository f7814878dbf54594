/*
 * Shows a background image that repeats down a RecyclerView and scrolls by itself, with a slogan
 * container placed relative to the screen height. The init block sets up the list and swallows
 * every touch, so only startAutoScroll moves it: a coroutine waits on a background dispatcher and
 * scrolls 5 px on the main thread in a loop until it is cancelled. setSloganToTop sets the
 * container's margins once it has a height, and smoothScrollSloganToTop animates it to the same y
 * instead. Detaching drops the binding and cancels the scroll job.
 */
package com.ximalaya.qiqi.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.RecyclerPanelBinding
import com.talreto.common.android.lib.util.UtilImageCoil
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.UtilResource
import com.talreto.common.android.lib.util.UtilScreen
import com.talreto.common.android.lib.util.waitForHeight
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.tool.TabletLandscapeHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SplashLoadingView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    companion object {
        private const val TAG = "SplashLoadingView"
        /**
         * Together with BG_SCROLL_TIME_INTERVAL this gives about 5 px per 50 ms, or 100 px per
         * second, ignoring the time each smooth scroll takes.
         */
        const val BG_SCROLL_DY_UNIT = 5
        const val BG_SCROLL_TIME_INTERVAL = 50L
    }

    /**
     * Nullable so onDetachedFromWindow can release it; the public methods return early when it is
     * null.
     */
    private var binding: RecyclerPanelBinding? = RecyclerPanelBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        binding!!.recyclerView.layoutManager = LinearLayoutManager(context)
        binding!!.recyclerView.adapter = BgAdapter()
        // Returning true consumes every touch event, so the user cannot drag the list.
        binding!!.recyclerView.setOnTouchListener { _, _ ->
            // 消费触摸事件，禁止手动滑动
            true
        }
    }

    private var scrollJob: Job? = null

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        binding = null
        // Cancelling the job ends the scroll loop, because its delay throws on cancellation.
        scrollJob?.cancel()
    }

    fun setSloganToTop() {
        binding ?: return
        // The margin depends on the container's measured height, so it is computed in the callback
        // passed to waitForHeight.
        binding!!.container.waitForHeight {
            val screenHeight = UtilScreen.getScreenHeight()
            // Puts the container's centre one eighth of the way down the screen; for example, a
            // screen height of 2000 and a container height of 200 give 2000 / 4 / 2 - 100 = 150
            // px.
            val margin = ((screenHeight / 4 / 2).toFloat() - binding!!.container.height / 2).toInt()
            val lp = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                topToTop = LayoutParams.PARENT_ID
                startToStart = LayoutParams.PARENT_ID
                endToEnd = LayoutParams.PARENT_ID
                // The same size_56 dimension is used for the start and end margins. The bottom
                // margin is 0.
                val margin56 = UtilResource.getDimensionPixelSize(com.talreto.common.android.lib.R.dimen.size_56)
                setMargins(margin56, margin, margin56, 0)
            }
            binding!!.container.layoutParams = lp
        }
    }

    fun smoothScrollSloganToTop() {
        binding ?: return
        val screenHeight = UtilScreen.getScreenHeight()
        // Uses the container's current height without waiting for layout, so a call made before
        // the container is measured will see a height of 0.
        val margin = ((screenHeight / 4 / 2).toFloat() - binding!!.container.height / 2).toInt()
        // Animates the view's y over 500 ms rather than changing its layout params, so the layout
        // margins stay as they were.
        binding!!.container.animate().setDuration(500).y(margin.toFloat()).start()
    }

    fun startAutoScroll() {
        // Returns without starting any scrolling when TabletLandscapeHelper reports landscape.
        if (TabletLandscapeHelper.isLandscape()) {
            return
        }
        // An activity's lifecycleScope cancels the loop when that activity is destroyed. With
        // GlobalScope, only the cancel in onDetachedFromWindow stops the loop.
        val lifecycleScope: CoroutineScope = if (context is FragmentActivity) {
            (context as FragmentActivity).lifecycleScope
        } else {
            GlobalScope
        }
        scrollJob = lifecycleScope.launch(Dispatchers.Default) {
            // Runs until the job is cancelled (scrollJob may not be assigned yet when this starts).
            // delay also throws on cancellation and ends the loop.
            while (isActive) {
                delay(BG_SCROLL_TIME_INTERVAL)
                withContext(Dispatchers.Main) {
                    binding!!.recyclerView.smoothScrollBy(0, BG_SCROLL_DY_UNIT)
                }
            }
        }
    }

    class BgAdapter : RecyclerView.Adapter<MyViewHolder>() {
        override fun getItemCount(): Int {
            // A near-endless item count lets the automatic scroll keep going. Every row binds the
            // same image.
            return Int.MAX_VALUE
        }

        override fun onBindViewHolder(holder: MyViewHolder, p: Int) {
            UtilLog.d(TAG, "onBindViewHolder -> $p")
            UtilImageCoil.load(holder.imageView, null, null, null, R.mipmap.splash_loading_bg_icon_xm)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            val inflate = LayoutInflater.from(parent.context).inflate(R.layout.recycler_item_splash_loading, parent, false)
            return MyViewHolder(inflate)
        }
    }


    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var imageView: ImageView = itemView.findViewById(R.id.iv_bg)
    }
}
