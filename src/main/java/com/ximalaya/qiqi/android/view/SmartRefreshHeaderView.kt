/*
 * Pull-to-refresh header that shows a state label, an arrow, a spinning progress image and the
 * time of the last refresh. SmartRefreshLayout drives it: onStateChanged swaps the label and
 * visibilities for each state, and onStartAnimator starts the spin. The None state hides the
 * progress image and stops the spin. onFinish stamps the time only on success and returns a 500 ms
 * delay before the header retracts. The four labels are loaded once in the constructor.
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
import android.widget.ImageView
import android.widget.TextView
import com.talreto.common.android.lib.util.UtilDate
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.UtilResource
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.ximalaya.qiqi.android.R
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshKernel
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.SpinnerStyle

class SmartRefreshHeaderView : FrameLayout, RefreshHeader {

    companion object {
        const val TAG = "SmartRefreshHeaderView"
    }

    /**
     * The label strings are read from resources once and reused on every state change.
     */
    private val mLoadingText: String
    private val mRefreshText: String
    private val mReleaseText: String
    private val mPullDownText: String

    private var mLastTimeTV: TextView? = null
    private var mRefreshStateTV: TextView? = null
    private var mArrowIV: ImageView? = null
    /**
     * Holds the progress image; playAnimator finds the same view again by id to rotate it.
     */
    private var mProgressTV: ImageView? = null


    private var rotation: ObjectAnimator? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        mLoadingText = UtilResource.getString(R.string.smart_header_loading)
        mRefreshText = UtilResource.getString(R.string.smart_header_refresh)
        mReleaseText = UtilResource.getString(R.string.smart_header_release)
        mPullDownText = UtilResource.getString(R.string.smart_header_pull)

        LayoutInflater.from(context).inflate(R.layout.view_smart_header,
            this)

        // The arrow image gets an ArrowDrawable colored opaque grey instead of any image from the
        // layout.
        val arrowDrawable = ArrowDrawable()
        arrowDrawable.setColor(0xFF666666.toInt())
        findViewById<ImageView>(R.id.refresh_arrow).setImageDrawable(arrowDrawable)

        mLastTimeTV = findViewById(R.id.refresh_last_time)
        mRefreshStateTV = findViewById(R.id.refresh_state)
        mArrowIV = findViewById(R.id.refresh_arrow)
        mProgressTV = findViewById(R.id.refresh_progress)
        // The time label shows the construction time until the first successful refresh.
        setLastUpdateTime()
    }


    override fun getSpinnerStyle() = SpinnerStyle.FixedFront

    override fun getView() = this

    override fun onStateChanged(
        refreshLayout: RefreshLayout,
        oldState: RefreshState,
        newState: RefreshState
    ) {
        UtilLog.d(TAG, "------onStateChanged oldState $oldState newState $newState")
        // Typical sequence: pulling gives PullDownToRefresh with the arrow at 0 degrees. Passing
        // the threshold gives ReleaseToRefresh, which turns the arrow to 180. Releasing gives
        // RefreshReleased, which shows the progress image and hides the arrow. Loading then hides
        // the time, and None at the end hides the progress image and stops the spin.
        when (newState) {
            RefreshState.None -> {
                mProgressTV?.visibility = View.INVISIBLE
                stopAnimator()
            }
            RefreshState.PullDownToRefresh -> {
                setRefreshStateText(mPullDownText)
                mArrowIV?.visibility = View.VISIBLE
                mLastTimeTV?.visibility = View.VISIBLE
                mProgressTV?.visibility = View.INVISIBLE
                // Turning back to 0 points the arrow down again when the user drags back above the
                // threshold.
                mArrowIV?.animate()?.rotation(0f)
            }
            RefreshState.ReleaseToRefresh -> {
                setRefreshStateText(mReleaseText)
                mArrowIV?.animate()?.rotation(180f)
            }
            RefreshState.Loading -> {
                setRefreshStateText(mLoadingText)
                mArrowIV?.visibility = View.GONE
                mLastTimeTV?.visibility = View.INVISIBLE
            }

            // Only this state makes the progress image visible; PullDownToRefresh and None hide it
            // again.
            RefreshState.RefreshReleased->{
                setRefreshStateText(mRefreshText)
                mProgressTV?.visibility = View.VISIBLE
                mArrowIV?.visibility = View.GONE
            }
            else -> Unit
        }

    }

    override fun onStartAnimator(
        refreshLayout: RefreshLayout,
        height: Int,
        maxDragHeight: Int
    ) {
        UtilLog.d(TAG, "-----onStartAnimator $maxDragHeight || $height")
        playAnimator()
    }

    override fun isSupportHorizontalDrag() = false

    override fun onHorizontalDrag(percentX: Float, offsetX: Int, offsetMax: Int) = Unit

    /**
     * The spin is not stopped here; it keeps running through the 500 ms delay and stops when the
     * state returns to None.
     */
    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        UtilLog.d(TAG, "-----onFinish $success")
        if (success)
            setLastUpdateTime()

        return 500

    }

    override fun onInitialized(
        kernel: RefreshKernel,
        height: Int,
        maxDragHeight: Int
    ) {
        UtilLog.d(TAG, "-----onInitialized $height || $maxDragHeight")
    }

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
    ) {
        UtilLog.d(TAG, "-----onReleased $maxDragHeight || $height")
    }

    override fun setPrimaryColors(
        vararg colors: Int
    ) = Unit

    private fun playAnimator() {
        if (rotation?.isRunning == true) {
            return
        }
        rotation =
            ObjectAnimator.ofFloat(findViewById<View>(R.id.refresh_progress), "rotation", 0f, 360f)
        rotation?.let {
            it.duration = 550
            it.repeatMode = ValueAnimator.RESTART
            it.interpolator = LinearInterpolator()
            it.repeatCount = ValueAnimator.INFINITE
            it.start()
        }
    }

    private fun setLastUpdateTime() {
        mLastTimeTV?.apply {
            // Formats the current time as month-day and hour:minute.
            text = UtilDate.getCurrentTime("MM-dd HH:mm")
        }
    }

    private fun setRefreshStateText(stateText: String) {
        mRefreshStateTV?.let {
            it.text = stateText
        }
    }

    /**
     * Listeners are removed before cancel, and the field is nulled so the next playAnimator builds
     * a fresh animator.
     */
    private fun stopAnimator() {
        rotation?.removeAllListeners()
        rotation?.cancel()
        rotation = null
    }
}
