/*
 * Draws a grey pill-shaped track that holds a row of equal-width text tabs, with a white rounded
 * slider behind the selected tab. setTabs rebuilds the row, then waits through two posted passes
 * before placing and revealing the slider under the first tab. selectTab moves the slider either
 * instantly or with a 250 ms animation, restyles every tab and, by default, reports the new index
 * to a single listener. scrollIndicator lets a caller move the slider and blend the text colours
 * continuously between two neighbouring tabs, without changing the selection.
 */
package com.ximalaya.qiqi.android.container.redemption

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewOutlineProvider
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.talreto.common.android.lib.util.UtilLog

/**
 * The slider is added before the tab row and given a lower elevation (2dp against 4dp), so the tab
 * texts are drawn on top of it.
 */
class CustomTabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    // 内部滑动控件
    private lateinit var containerLayout: LinearLayout
    /**
     * Positioned only through its FrameLayout leftMargin and width, which every move method
     * rewrites.
     */
    private lateinit var indicatorView: View

    // 当前选中的索引
    private var selectedIndex = 0

    // 滑动条动画
    private var indicatorAnimator: ValueAnimator? = null

    // Tabs数据
    private val tabItems = mutableListOf<TabItem>()

    // 回调监听
    private var tabSelectedListener: ((Int) -> Unit)? = null

    companion object {
        /**
         * Values here are in dp and go through dp() before use.
         */
        private const val DEFAULT_CORNER_RADIUS = 18 // 36dp height / 2 = 18dp
        private const val INDICATOR_CORNER_RADIUS = 16 // Corner of the slider
        private const val PADDING = 2 // small padding around the content
    }

    data class TabItem(
        val text: String,
        val textView: TextView
    )

    init {
        /**
         * Views are built in the constructor, so containerLayout and indicatorView are initialised
         * before any public method can run.
         */
        initViews()
    }

    /**
     * 初始化视图结构
     */
    private fun initViews() {
        // 设置整体容器
        layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            dp(2 * DEFAULT_CORNER_RADIUS).toInt()
        )

        // 背景样式
        background = createTabBackground()

        // 滑动条
        indicatorView = View(context).apply {
            background = createIndicatorDrawable()
            elevation = dp(2).toFloat()
            outlineProvider = ViewOutlineProvider.BACKGROUND
            // Stays hidden until initIndicatorAfterLayout has measured the first tab.
            visibility = INVISIBLE
            addView(this)
        }

        // 内部Tab容器
        containerLayout = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            // Wrapping its content makes the tab row decide the width of the whole control.
            layoutParams =
                LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
            setPadding(dp(PADDING).toInt(), dp(PADDING).toInt(), dp(PADDING).toInt(), dp(PADDING).toInt())
            elevation = dp(4).toFloat()
            this@CustomTabLayout.addView(this)
        }
    }

    /**
     * 创建背景样式
     */
    private fun createTabBackground(): GradientDrawable {
        return GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = dp(DEFAULT_CORNER_RADIUS).toFloat()
            setColor(Color.parseColor("#F5F5F5"))
        }
    }

    /**
     * 创建滑动Tab样式
     */
    private fun createIndicatorDrawable(): GradientDrawable {
        return GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = dp(INDICATOR_CORNER_RADIUS).toFloat()
            setColor(Color.WHITE)
        }
    }

    /**
     * 设置Tabs列表
     */
    fun setTabs(tabTexts: List<String>) {
        // Resetting selectedIndex to 0 without calling selectTab means the listener is not told
        // about the reset.
        tabItems.clear()
        selectedIndex = 0
        containerLayout.removeAllViews()
        tabTexts.forEachIndexed { index, s ->
            val textView = createTabView(s, index)
            tabItems.add(TabItem(s, textView))
            containerLayout.addView(textView)
        }
        // Posting defers placement until the new tab views have been laid out. An empty list
        // leaves the slider as it was.
        post {
            if (tabItems.isNotEmpty()) {
                initIndicatorAfterLayout()
            }
        }
    }

    /**
     * 创建每一个Tab项
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun createTabView(text: String, index: Int): TextView {
        return TextView(context).apply {
            this.text = text
            textSize = 14f
            setTextColor(Color.parseColor("#999999"))
            gravity = Gravity.CENTER
            typeface = Typeface.create("sans-serif", Typeface.NORMAL)

            maxLines = 1
            isSingleLine = true

            // Zero width with weight 1 splits the row's width evenly between the tabs, while
            // minWidth keeps each one at least 94dp wide.
            layoutParams = LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT).apply {
                weight = 1f
            }
            setPadding(dp(12).toInt(), 0, dp(12).toInt(), 0)
            minWidth = dp(94).toInt()

            isClickable = true
            isFocusable = true
            setOnClickListener {
                // Taps jump the slider without animation and still notify the listener.
                selectTab(index, false)
            }

            setOnTouchListener { view, event ->
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> view.alpha = 0.7f
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> view.alpha = 1.0f
                }
                // Returning false leaves the event unconsumed, so the click listener still
                // receives the tap after the press-alpha feedback.
                false
            }
        }
    }

    /**
     * 在layout之后初始化滑动条位置
     */
    private fun initIndicatorAfterLayout() {
        // The caller guarantees that tabItems is not empty.
        val firstTabTextView = tabItems[0].textView
        val padding = dp(PADDING).toInt()
        // This second post waits for the first tab's own layout, so that its width and window
        // position are final.
        firstTabTextView.post {
            // 计算正确的位置（相对于当前容器）
            val location = IntArray(2)
            firstTabTextView.getLocationInWindow(location)

            val containerLocation = IntArray(2)
            getLocationInWindow(containerLocation)

            // The difference between the two window positions includes the row's padding. For
            // example, at density 3 the padding is 6px, so a first tab at window x 106 inside a
            // layout at x 100 gets a leftMargin of 6.
            val actualLeft = location[0] - containerLocation[0]

            UtilLog.d(
                "CustomTabLayout",
                "initIndicator: firstTab.left=${firstTabTextView.left}, " +
                        "actualLeft=$actualLeft, containerLayout.left=${containerLayout.left}, " +
                        "containerLayout.paddingLeft=${containerLayout.paddingLeft}, padding=$padding"
            )

            // The slider is inset by the padding above and below. At density 3 the 36dp track is
            // 108px tall, so the slider is 108 − 12 = 96px.
            val params = LayoutParams(
                firstTabTextView.width,
                height - padding * 2
            )
            params.leftMargin = actualLeft
            params.topMargin = padding

            indicatorView.layoutParams = params
            indicatorView.visibility = VISIBLE
        }
        // This runs immediately, before the posted placement above.
        updateTabStyles(0)
    }

    /**
     * 选择指定位置的Tab
     */
    fun selectTab(index: Int, animate: Boolean = true, notify: Boolean = true) {
        // An out-of-range index, or the current one, returns without moving anything or notifying
        // the listener.
        if (index !in 0 until tabItems.size || index == selectedIndex) return

        val previousIndex = selectedIndex
        selectedIndex = index
        // Cancelling stops an earlier animation from writing the slider's layout params at the
        // same time as the new move.
        indicatorAnimator?.cancel()
        if (animate) {
            animateIndicator(previousIndex, index)
        } else {
            moveIndicatorTo(index)
        }
        updateTabStyles(index)
        if (notify) {
            tabSelectedListener?.invoke(index)
        }
    }

    /**
     * 移动滑动条位置到某个Tab
     */
    private fun moveIndicatorTo(index: Int) {
        val targetTab = tabItems[index].textView
        val params = indicatorView.layoutParams as LayoutParams
        // Uses the tab's left position within containerLayout.
        params.leftMargin = targetTab.left
        params.width = targetTab.width
        indicatorView.layoutParams = params
    }

    /**
     * 滑动进度
     */
    fun scrollIndicator(position: Int, offset: Float) {
        // Only positions that have a following tab are handled, so the last index is ignored.
        // Offset is a 0..1 fraction of the way to the next tab.
        if (position !in 0 until tabItems.size - 1) return

        val curTab = tabItems[position].textView
        val nextTab = tabItems[position + 1].textView

        val curLeft = curTab.left.toFloat()
        val nextLeft = nextTab.left.toFloat()
        val curWidth = curTab.width
        val nextWidth = nextTab.width

        // Linear interpolation: with curLeft 6, nextLeft 288 and offset 0.5, the slider's left is
        // 6 + 282 × 0.5 = 147.
        val left = curLeft + (nextLeft - curLeft) * offset
        val width = curWidth + (nextWidth - curWidth) * offset

        val params = indicatorView.layoutParams as LayoutParams
        params.leftMargin = left.toInt()
        params.width = width.toInt()
        indicatorView.layoutParams = params
        // Only the colours follow the scroll. Typefaces and selectedIndex stay unchanged until
        // selectTab is called.
        updateTabColors(position, offset)
    }

    /**
     * 动画滑动条从旧Tab到新Tab
     */
    private fun animateIndicator(fromIndex: Int, toIndex: Int) {
        val fromTab = tabItems[fromIndex].textView
        val toTab = tabItems[toIndex].textView
        val fromLeft = fromTab.left.toFloat()
        val toLeft = toTab.left.toFloat()
        val fromWidth = fromTab.width
        val toWidth = toTab.width
        // The animator runs from 0 to 1 over 250 ms, slowing towards the end. Each frame
        // interpolates the left position and width from the old tab's values to the new tab's.
        indicatorAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 250
            interpolator = DecelerateInterpolator()
            addUpdateListener { animation ->
                val fraction = animation.animatedValue as Float
                val left = fromLeft + (toLeft - fromLeft) * fraction
                val width = fromWidth + (toWidth - fromWidth) * fraction
                val params = indicatorView.layoutParams as LayoutParams
                params.leftMargin = left.toInt()
                params.width = width.toInt()
                indicatorView.layoutParams = params
            }
            start()
        }
    }

    /**
     * 更新文本颜色平滑过渡
     */
    private fun updateTabColors(index: Int, offset: Float) {
        val leftTab = tabItems[index].textView
        val rightTab = tabItems[index + 1].textView
        val normalColor = Color.parseColor("#999999")
        val selectedColor = Color.parseColor("#333333")
        // As offset grows, the left tab fades from the selected colour to the normal one and the
        // right tab does the opposite. At offset 0 the left tab is #333333 and the right one is
        // #999999.
        val leftColor = blendColor(selectedColor, normalColor, offset)
        val rightColor = blendColor(normalColor, selectedColor, offset)
        leftTab.setTextColor(leftColor)
        rightTab.setTextColor(rightColor)
    }

    /**
     * 颜色混合工具
     */
    private fun blendColor(color1: Int, color2: Int, ratio: Float): Int {
        val a1 = Color.alpha(color1)
        val r1 = Color.red(color1)
        val g1 = Color.green(color1)
        val b1 = Color.blue(color1)
        val a2 = Color.alpha(color2)
        val r2 = Color.red(color2)
        val g2 = Color.green(color2)
        val b2 = Color.blue(color2)
        // Each channel moves linearly from color1 at ratio 0 to color2 at ratio 1. Blending 0x33
        // (51) with 0x99 (153) at 0.5 gives 51 + 102 × 0.5 = 102, and toInt truncates any
        // fractional part.
        val a = a1 + (a2 - a1) * ratio
        val r = r1 + (r2 - r1) * ratio
        val g = g1 + (g2 - g1) * ratio
        val b = b1 + (b2 - b1) * ratio
        return Color.argb(a.toInt(), r.toInt(), g.toInt(), b.toInt())
    }

    /**
     * 设置每个Tab更新样式
     */
    private fun updateTabStyles(selectedIndex: Int) {
        // The parameter shadows the field, so callers choose which tab is drawn as selected. That
        // tab gets the dark colour and medium weight, and all the others are reset.
        tabItems.forEachIndexed { index, tabItem ->
            if (index == selectedIndex) {
                tabItem.textView.apply {
                    setTextColor(Color.parseColor("#333333"))
                    typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
                }
            } else {
                tabItem.textView.apply {
                    setTextColor(Color.parseColor("#999999"))
                    typeface = Typeface.create("sans-serif", Typeface.NORMAL)
                }
            }
        }
    }

    /**
     * 设置Tab选中监听器
     */
    fun setOnTabSelectedListener(listener: (Int) -> Unit) {
        // Only one listener is kept, and a later call replaces the earlier one.
        tabSelectedListener = listener
    }

    /**
     * Scales by the display density: at density 3, dp(12) is 36f. Callers truncate the result with
     * toInt where they need pixels.
     */
    private fun dp(value: Int): Float = value * resources.displayMetrics.density

    /**
     * 销毁时清理动画
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancelling stops animation frames from rewriting the layout params of a detached view.
        indicatorAnimator?.cancel()
        indicatorAnimator = null
    }

}
