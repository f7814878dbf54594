/*
 * Load-more footer for SmartRefreshLayout that spins a progress view while more content loads. The
 * layout calls onStartAnimator to start an endless rotation and onFinish to cancel it. onFinish
 * returns 0, so the footer can retract with no added delay. The other callbacks do nothing. The
 * only constructor takes AttributeSet and inflates the footer layout into this view.
 */
package com.ximalaya.qiqi.android.view

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.ximalaya.qiqi.android.R
import com.scwang.smart.refresh.layout.api.RefreshFooter
import com.scwang.smart.refresh.layout.api.RefreshKernel
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.SpinnerStyle

class SmartLoadMoreFooterView : FrameLayout, RefreshFooter {

    private var rotation: ObjectAnimator? = null

    override fun getSpinnerStyle() = SpinnerStyle.FixedFront

    override fun getView() = this

    override fun onStateChanged(
        refreshLayout: RefreshLayout,
        oldState: RefreshState,
        newState: RefreshState
    ) = Unit

    override fun onStartAnimator(
        refreshLayout: RefreshLayout,
        height: Int,
        maxDragHeight: Int
    ) {
        playAnimator()
    }

    override fun isSupportHorizontalDrag() = false

    override fun onHorizontalDrag(percentX: Float, offsetX: Int, offsetMax: Int) = Unit

    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        stopAnimator()
        return 0
    }

    override fun onInitialized(
        kernel: RefreshKernel,
        height: Int,
        maxDragHeight: Int
    ) = Unit

    override fun onMoving(
        isDragging: Boolean,
        percent: Float,
        offset: Int,
        height: Int,
        maxDragHeight: Int
    ) = Unit

    override fun onReleased(
        refreshLayout: RefreshLayout,
        height: Int,
        maxDragHeight: Int
    ) = Unit

    override fun setPrimaryColors(
        vararg colors: Int
    ) = Unit

    /**
     * Returning true reports the no-more-data change as handled, though nothing in this view
     * changes.
     */
    override fun setNoMoreData(
        noMoreData: Boolean
    ) = true

    private fun playAnimator() {
        // The guard keeps a second start call from replacing an animator that is still spinning.
        if (rotation?.isRunning == true) {
            return
        }
        rotation =
            ObjectAnimator.ofFloat(findViewById<View>(R.id.refresh_progress), "rotation", 0f, 36000f)
        rotation?.let {
            it.duration = 1000 * 30L
            it.repeatMode = ValueAnimator.RESTART
            it.interpolator = LinearInterpolator()
            it.repeatCount = ValueAnimator.INFINITE
            it.start()
        }
    }

    private fun stopAnimator() {
        rotation?.let {
            // Cancel leaves the animator object in place; the next playAnimator sees it is not
            // running and builds a new one.
            it.cancel()
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_smart_more, this)
    }


}
