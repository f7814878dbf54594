/*
 * Adds View, TextView, EditText and SwipeRefreshLayout extensions for touch feedback, layout
 * sizing and margins, a clickable text span, enabled styling, waiting for a measured height and
 * horizontal slide animations. Each extension acts on its receiver on the spot and keeps no state
 * between calls. The only state is local to one call, such as a view's starting elevation or a
 * layout listener's last seen height. Several extensions need the view to already hold layout
 * params of the right type.
 */
package com.talreto.common.android.lib.util

import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Rect
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.talreto.common.android.lib.R
import com.talreto.common.android.lib.widget.DefaultTextWatcher

/**
 * Press feedback: shrinks on touch-down, then springs back to full size on release or cancel;
 * optionally lowers and restores elevation along with the scale.
 */
@SuppressLint("ClickableViewAccessibility")
fun View.setTouchSpringAnimation(
    scale: Float = .8f,
    adjustElevation: Boolean = false,
    dampingRatio: Float = SpringForce.DAMPING_RATIO_LOW_BOUNCY,
) {
    // Captured once, so every later press scales elevation relative to the value at setup time,
    // not the current one.
    isClickable = true
    val originalElevation = elevation
    setOnTouchListener { v, event ->
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                UtilAnim.animValue { animator ->
                    val value = animator.animatedValue as Float
                    // Linear blend from 1 toward scale as value goes from 0 to 1; with scale .8
                    // and value .5 this gives 0.9.
                    val currentScale = (1f - value) * 1f + scale * value
                    scaleX = currentScale
                    scaleY = currentScale
                    if (adjustElevation) {
                        elevation = originalElevation * (1 - value)
                    }
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Snaps straight to the pressed scale, so a release before the shrink finishes
                // still springs from the full shrink.
                scaleX = scale
                scaleY = scale

                // The two axes get separate springs with equal settings, so they stay in step;
                // both target 1f, the resting scale.
                val springAnimationX = SpringAnimation(this, DynamicAnimation.SCALE_X, 1f)
                val springAnimationY = SpringAnimation(this, DynamicAnimation.SCALE_Y, 1f)
                springAnimationX.spring.dampingRatio = dampingRatio
                springAnimationX.spring.stiffness = SpringForce.STIFFNESS_LOW
                springAnimationY.spring.dampingRatio = dampingRatio
                springAnimationY.spring.stiffness = SpringForce.STIFFNESS_LOW

                if (adjustElevation) {
                    // Only the X spring drives elevation, which is enough since both axes move
                    // together.
                    springAnimationX.addUpdateListener { _, value, _ ->
                        val t = ((value - scale) / (1f - scale))
                        // Just below 1 the exact original is restored; at or above 1 (spring
                        // overshoot) elevation is scaled by t and can exceed the original.
                        if (t > 0.99f && t < 1) {
                            elevation = originalElevation
                        } else {
                            elevation = originalElevation * t
                        }
                    }
                }

                springAnimationX.start()
                springAnimationY.start()
            }
        }
        // Returning false leaves the event unconsumed, so the view's normal click handling still
        // runs.
        false
    }
}

/**
 * Shifts the refresh spinner and sets its colors; a null offset keeps the current end offset or
 * uses 1.1x the current start offset.
 */
fun SwipeRefreshLayout.customize(
    offsetStart: Int? = null,
    offsetEnd: Int? = null,
) {
    setProgressViewOffset(
        false,
        offsetStart ?: (this.progressViewStartOffset * 1.1).toInt(),
        offsetEnd ?: this.progressViewEndOffset
    )
    setColorSchemeResources(
        R.color.brand_color_blue,
        R.color.color212121
    )
}

/**
 * Makes only the first occurrence of subString clickable; if it does not occur, the view is left
 * untouched.
 */
fun TextView.setClickable(subString: String, handler: () -> Unit = {}, support_click_style: Boolean = true, @ColorRes click_color: Int) {
    val text = this.text.toString()
    val start = text.indexOf(subString)
    val end = start + subString.length
    UtilLog.d("UtilView", "-----textView start $start || $text")
    if (start < 0) return
    // Built from the plain string, so any spans the text already had are dropped.
    val span = SpannableString(text).apply {
        setSpan(ClickHandler(handler, support_click_style, click_color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    this.setLinksClickable(true)
    this.isClickable = true
    // LinkMovementMethod routes taps to the span; a transparent highlight avoids a colored flash
    // on press.
    this.movementMethod = LinkMovementMethod.getInstance()
    this.highlightColor = Color.TRANSPARENT
    this.text = span
}

// 修改控件的高度
fun View.setHeight(height: Int) {
    // Requires the view to already have layout params; reassigning them makes the change take
    // effect.
    val layoutParams = layoutParams
    layoutParams.height = height
    this.layoutParams = layoutParams
    requestLayout()
}

// 修改控件的宽度
fun View.setWidth(width: Int) {
    val layoutParams = layoutParams
    layoutParams.width = width
    this.layoutParams = layoutParams
    requestLayout()
}

// 修改控件的MarginTop
fun View.setMarginTop(marginTop: Int) {
    // Throws ClassCastException if the parent's params are not MarginLayoutParams; the other three
    // margins are kept.
    val params = layoutParams as ViewGroup.MarginLayoutParams
    params.setMargins(params.leftMargin, marginTop, params.rightMargin, params.bottomMargin)
    this.layoutParams = params
}

// 修改控件的MarginStart
fun View.setMarginStart(marginTop: Int) {
    val params = layoutParams as ViewGroup.MarginLayoutParams
    // The parameter's value becomes the start margin, which follows layout direction.
    params.marginStart = marginTop
    this.layoutParams = params
}

/**
 * Calls onChange after every edit with the full current text; a null editable reaches onChange as
 * the string "null".
 */
fun EditText.afterTextChange(onChange: (String) -> Unit) = this.addTextChangedListener(object: DefaultTextWatcher() {
    override fun afterTextChanged(editable: Editable?) {
        onChange(editable.toString())
    }
})

fun View.setEnabledAlpha(
    enabled: Boolean,
    alpha: Float = 0.5f
) {
    this.isEnabled = enabled
    // Disabled views are dimmed to alpha, enabled views are fully opaque.
    this.alpha = if (enabled) 1f else alpha
}

/**
 * Runs block, with the view as its receiver, right away if the view is already measured. Otherwise block runs on each layout pass
 * that finds a new positive height, and the listener removes itself once a pass sees the same
 * height again.
 */
fun <T : View> T.waitForHeight(block: T.() -> Unit) {
    if (this.measuredWidth > 0 && this.measuredHeight > 0) {
        block(this)
        return
    }
    val view = this
    viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        // Null until block first runs; later passes compare against it.
        var lastHeight: Int? = null
        override fun onGlobalLayout() {
            // Removal happens only on a pass whose height matches the last one that ran block;
            // while the height keeps changing the listener stays. Heights 200, 300, 300 run block
            // twice and remove on the third pass.
            if (lastHeight != null && lastHeight == view.measuredHeight) {
                view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                return
            }
            if (view.measuredWidth > 0 && view.measuredHeight > 0 && (lastHeight == null || lastHeight != view.measuredHeight)) {
                lastHeight = view.measuredHeight
                block(view)
            }
        }
    })
}

/**
 * Top edge, in window coordinates, of the part of the view that is visible on screen; the boolean
 * result of getGlobalVisibleRect is ignored.
 */
fun View.globalVisibleTop():Int{
    val rect = Rect()
    this.getGlobalVisibleRect(rect)
    return rect.top
}

// 左右滑动
fun View.slidLeft(open: Boolean) {
    val duration = 450L
    val width = UtilScreen.getScreenWidth().toFloat()
    val start = if (open) 0f else 1f
    ValueAnimator.ofFloat(0f, 1f).apply {
        addUpdateListener {
            // At progress .5 and open true, translationX is -width/2; with open false it is
            // width/2.
            translationX = width * (start - it.animatedValue as Float)
        }
        this.duration = duration
        interpolator = FastOutSlowInInterpolator()
        if (open) {
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(
                    animator: Animator
                ) {
                }

                override fun onAnimationEnd(
                    animator: Animator
                ) {
                    // Resetting translation after GONE leaves the view in its normal position for
                    // the next show.
                    visibility = View.GONE
                    translationX = 0f
                }

                override fun onAnimationCancel(
                    animator: Animator
                ) {
                }

                override fun onAnimationStart(
                    animator: Animator
                ) {
                }

            })
        } else {
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(
                    animator: Animator
                ) {
                }

                override fun onAnimationEnd(
                    animator: Animator
                ) {
                }

                override fun onAnimationCancel(
                    animator: Animator
                ) {
                }

                override fun onAnimationStart(
                    animator: Animator
                ) {
                    // Set at start so the first frame does not flash the view at its old position.
                    translationX = width
                    visibility = View.VISIBLE
                }

            })
        }
    }.start()
}

/**
 * Mirror of slidLeft: open true slides right off screen then hides; open false shows the view and
 * slides it in from the left.
 */
fun View.slidRight(open: Boolean) {
    val duration = 450L
    val width = UtilScreen.getScreenWidth().toFloat()
    val start = if (open) 0f else -1f
    ValueAnimator.ofFloat(0f, 1f).apply {
        addUpdateListener {
            translationX = width * (start + (it.animatedValue as Float))
        }
        this.duration = duration
        interpolator = FastOutSlowInInterpolator()
        if (open) {
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(
                    animator: Animator
                ) {
                }

                override fun onAnimationEnd(
                    animator: Animator
                ) {
                    visibility = View.GONE
                    translationX = 0f
                }

                override fun onAnimationCancel(
                    animator: Animator
                ) {
                }

                override fun onAnimationStart(
                    animator: Animator
                ) {
                }

            })
        } else {
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(
                    animator: Animator
                ) {
                }

                override fun onAnimationEnd(
                    animator: Animator
                ) {
                }

                override fun onAnimationCancel(
                    animator: Animator
                ) {
                }

                override fun onAnimationStart(
                    animator: Animator
                ) {
                    // Places the view one screen width to the left before it is made visible.
                    translationX = -width
                    visibility = View.VISIBLE
                }

            })
        }
    }.start()
}
