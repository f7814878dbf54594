package com.ximalaya.qiqi.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ProgressBar

/**
 * A page's loading view: [startLoading] shows a spinning progress bar in its middle, [stopLoading]
 * hides it (the page then removes it or hides the whole view).
 */
class LoadingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    fun startLoading() {
        if (childCount == 0) {
            addView(ProgressBar(context), LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        }
        for (i in 0 until childCount) {
            getChildAt(i).visibility = VISIBLE
        }
    }

    fun stopLoading() {
        for (i in 0 until childCount) {
            getChildAt(i).visibility = GONE
        }
    }
}
