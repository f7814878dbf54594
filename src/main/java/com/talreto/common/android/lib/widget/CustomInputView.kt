/*
 * Draws a row of itemNum cells (underlines, outlined or filled rounded boxes) over a numeric
 * EditText whose own text and background are transparent, so each typed digit, or itemText when
 * set, appears in its own cell. initView reads the styled attributes, builds three paints and
 * starts the cursor blink. onTextChanged stores the text in currentText and invalidates; onDraw
 * then paints every cell from that text, placing cells with the itemGap that onMeasure recomputes
 * on each pass. A text watcher calls onInputComplete when the length equals itemNum, and
 * CustomHandle re-runs startBp every 500 ms until the handler is released.
 */
package com.talreto.common.android.lib.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.InputType
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatEditText

import com.talreto.common.android.lib.R
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.UtilResource

import java.lang.ref.WeakReference

import kotlin.math.abs

//带动画的验证码输入
class CustomInputView : AppCompatEditText {
    private val tag = "CustomInputView"

    private lateinit var paint: Paint
    private lateinit var paintText: Paint
    private lateinit var paintCursor: Paint
    private var mHandle: Handler? = null
    private var typeFacePaint: Typeface? = null
    /**
     * Last text passed to onTextChanged; onDraw reads its length and characters from here.
     */
    private var currentText: CharSequence? = null

    private var paintNormalColor = UtilResource.getColor(R.color.grey_9)
    private var paintSelectColor = UtilResource.getColor(R.color.color212121)
    private var paintTextColor = UtilResource.getColor(R.color.grey_3)
    private var paintCursorColor = UtilResource.getColor(R.color.colorFFAD00)
    private var itemWith = UtilResource.getDimensionPixelSize(R.dimen.size_44).toFloat() //单个item 宽高
    /**
     * Overwritten on every onMeasure, so the attribute value only matters until the first measure
     * pass.
     */
    private var itemGap = UtilResource.getDimensionPixelSize(R.dimen.size_16) //间距
    private var itemRadius = UtilResource.getDimensionPixelSize(R.dimen.radius_card_view).toFloat() // 圆角半径
    private lateinit var rectF: RectF //矩形
    private var itemNum = 4 //输入文本个数
    /**
     * When non-empty, drawn in every filled cell in place of the typed character.
     */
    private var itemText: String? = null //显示文本
    private val typeArray: Array<Type> =
        arrayOf(Type.Line, Type.Square, Type.Rectangle) //item 展示风格
    /**
     * Flipped by each startBp call; startBp runs once during init, so this is false after
     * construction and the cursor first shows 500 ms later.
     */
    private var cCursorVisible = true //光标是否显示 ，实现闪动功能
    /**
     * Defaults to Square; the type_shape attribute indexes typeArray, so 0 is Line, 1 Square, 2
     * Rectangle.
     */
    private var type: Type = typeArray[1] //样式
    var onInputComplete: (text: String) -> Unit = {}

    enum class Type {
        Line, Square, Rectangle
    }

    constructor(context: Context) : super(context) {
        initView(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(context, attrs)
    }

    //view 初始化
    private fun initView(context: Context, attrs: AttributeSet?) {
        // Keeps the typeface the superclass already applied, so cell characters use the same face.
        typeFacePaint = typeface
        UtilLog.d(
            tag,
            "------initView typeFacePaint ${typeFacePaint} "
        )
        // The handler holds the view only weakly, so pending blink messages do not keep it alive.
        mHandle = CustomHandle(WeakReference(this))
        UtilLog.d(
            tag,
            "-----initView ${MeasureSpec.AT_MOST} || ${MeasureSpec.EXACTLY} || ${MeasureSpec.UNSPECIFIED}"
        )
        UtilLog.d(
            tag,
            "----$context $attrs $type"
        )

        //获取自定义属性
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomInputView)
        paintNormalColor =
            typedArray.getColor(R.styleable.CustomInputView_normal_color, paintNormalColor)
        paintSelectColor =
            typedArray.getColor(R.styleable.CustomInputView_select_color, paintSelectColor)
        paintTextColor = typedArray.getColor(R.styleable.CustomInputView_text_color, paintTextColor)
        paintCursorColor =
            typedArray.getColor(R.styleable.CustomInputView_cursor_color, paintCursorColor)
        itemWith = typedArray.getDimension(R.styleable.CustomInputView_item_with, itemWith)
        itemGap = typedArray.getDimensionPixelSize(R.styleable.CustomInputView_item_gap, itemGap)
        itemRadius = typedArray.getDimension(R.styleable.CustomInputView_item_radius, itemRadius)
        itemNum = typedArray.getInt(R.styleable.CustomInputView_item_num, itemNum)
        itemText = typedArray.getString(R.styleable.CustomInputView_item_text)
        val typeIndex = typedArray.getInt(R.styleable.CustomInputView_type_shape, -1)
        if (typeIndex >= 0) {
            type = typeArray[typeIndex]
        }
        typedArray.recycle()

        rectF = RectF()
        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.isDither = true
        // Rectangle cells are filled shapes, Line and Square cells are stroked; onDraw resets the
        // color per cell.
        paint.style = if (type == Type.Rectangle) Paint.Style.FILL else Paint.Style.STROKE
        paint.color = paintNormalColor
        paint.strokeWidth = 4F

        paintText = Paint(Paint.ANTI_ALIAS_FLAG)
        paintText.isDither = true
        paintText.style = Paint.Style.FILL
        paintText.textAlign = Paint.Align.CENTER
        paintText.color = paintTextColor
        typeFacePaint?.let { paintText.typeface = it }
        paintText.textSize =
            UtilResource.getDimensionPixelSize(R.dimen.font_18).toFloat()

        paintCursor = Paint(Paint.ANTI_ALIAS_FLAG)
        paintCursor.isDither = true
        paintCursor.style = Paint.Style.FILL
        paintCursor.color = paintCursorColor
        paintCursor.strokeWidth =
            UtilResource.getDimensionPixelSize(R.dimen.size_2).toFloat()
        paintCursor.strokeCap = Paint.Cap.ROUND

        // Input stays with the EditText, while its caret, selection and text color are suppressed
        // so only what onDraw paints is visible.
        inputType = InputType.TYPE_CLASS_NUMBER
        isCursorVisible = false
        isLongClickable = false
        setTextIsSelectable(false)
        // A click puts the caret at the end, so new digits go after the last filled cell.
        setOnClickListener { setSelection(text?.length ?: 0) }
        setBackgroundColor(UtilResource.getColor(R.color.transparent))
        setTextColor(UtilResource.getColor(R.color.transparent))
        filters = arrayOf(PinPwdFormatterFilter(itemNum))
        addTextChangedListener(object : DefaultTextWatcher() {
            override fun afterTextChanged(editable: Editable?) {
                super.afterTextChanged(editable)
                if (editable.toString().length == itemNum) {
                    onInputComplete.invoke(editable.toString())
                }
            }
        })
        startBp()
    }

    //绘制 线条
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (canvas == null) return
        val textLength = currentText?.length ?: 0
        // Half of the absolute ascent plus descent moves the baseline so glyphs sit centered:
        // ascent -40 and descent 10 give 15, so text is drawn 15 px below the cell middle.
        val baseline = (abs((paintText.fontMetrics?.ascent ?: 0f) + (paintText.fontMetrics?.descent ?: 0f))) / 2
        repeat(itemNum) {
            // Cells step by itemWith plus itemGap; with itemWith 44 and itemGap 41, cell 2 starts
            // at paddingStart + 170 and spans the padded height.
            var left = paddingStart.toFloat() + (itemWith + itemGap) * it
            var right = left + itemWith
            var top = paddingTop.toFloat()
            var bottom = height.toFloat() - paddingBottom
            rectF.set(left, top, right, bottom)
            paint.color = if (it <= textLength - 1) paintSelectColor else paintNormalColor
            when (type) {
                Type.Line -> canvas.drawLine(left, bottom, right, bottom, paint)
                Type.Square -> canvas.drawRoundRect(rectF, itemRadius, itemRadius, paint)
                // Rectangle cells are always filled with the normal color, whatever the text
                // length.
                Type.Rectangle -> {
                    paint.color = paintNormalColor
                    canvas.drawRoundRect(rectF, itemRadius, itemRadius, paint)
                }
                else -> {
                }
            }
            if (it <= textLength - 1) { //绘制文本
                paint.color = paintSelectColor
                canvas.drawText(
                    itemText.takeIf { text -> !text.isNullOrEmpty() } ?: currentText!![it].toString(),
                    left + (right - left) / 2,
                    top + (bottom - top) / 2 + baseline,
                    paintText
                )
            } else {
                paint.color = paintNormalColor
            }
            // Only Rectangle style draws the blinking cursor, in the first empty cell, as a
            // vertical line over the middle half of the cell height.
            if (cCursorVisible && (type == Type.Rectangle)) {
                if (it == textLength && it < itemNum) { //绘制光标
                    left = (left + right) / 2
                    right = left
                    val cursorSpace = bottom - top
                    bottom = top + cursorSpace * 0.75f
                    top = top + cursorSpace * 0.25F
                    canvas.drawLine(left, top, right, bottom, paintCursor)
                }
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        var maxWidth = MeasureSpec.getMode(widthMeasureSpec)
        var width = MeasureSpec.getSize(widthMeasureSpec)

        var maxHeight = MeasureSpec.getMode(heightMeasureSpec)
        var height = MeasureSpec.getSize(heightMeasureSpec)

        // Content width counts cells without gaps; height is one itemWith, or 1.2 times it for
        // Rectangle, so four 44 px Rectangle cells give 176 by 52.
        val maxItemWith = itemWith.toInt() * itemNum
        val maxItemHeight = (itemWith * (if (type == Type.Rectangle) 1.2f else 1f)).toInt()

        // Under AT_MOST a dimension shrinks to content plus padding; EXACTLY and UNSPECIFIED keep
        // the spec size.
        if (maxWidth == MeasureSpec.AT_MOST && maxHeight == MeasureSpec.AT_MOST) {
            width = paddingLeft + maxItemWith + paddingRight
            height = paddingTop + maxItemHeight + paddingBottom
        } else {
            if (maxWidth == MeasureSpec.AT_MOST) {
                width = paddingLeft + maxItemWith + paddingRight
            }
            if (maxHeight == MeasureSpec.AT_MOST) {
                height = paddingTop + maxItemHeight + paddingBottom
            }
        }
        UtilLog.d(tag,
            "----$paddingTop $paddingBottom $paddingStart $paddingEnd")
        // Leftover width is shared among the itemNum-1 gaps by integer division: 300 px, no
        // padding and four 44 px cells give (300-176)/3 = 41; an AT_MOST width yields 0.
        itemGap = (width - (paddingStart + paddingEnd) - maxItemWith) / (itemNum - 1)
        setMeasuredDimension(width, height)
    }

    //textview 文本变化监听
    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, count: Int) {
        super.onTextChanged(text, start, lengthBefore, count)
        UtilLog.d("CustomInputView",
            "--- text $text start $start lengthBefore $lengthBefore || $count"
        )
        // count is the number of characters just inserted, so this runs only when one change, such
        // as a paste or setText, brings in itemNum or more; the handler is cleared and released,
        // ending the blink loop for good.
        if (count >= itemNum) {
            mHandle?.removeCallbacksAndMessages(null)
            mHandle = null
        }
        currentText = text
        invalidate()
    }

    //光标动画
    fun startBp() {
        mHandle?.removeMessages(1)
        mHandle?.sendEmptyMessageDelayed(1, 500)
        // Still flips when mHandle is null, but nothing schedules the next flip.
        cCursorVisible = !cCursorVisible
        invalidate()
    }

    /**
     * Handler() with no Looper binds to the Looper of the thread that constructs it.
     */
    class CustomHandle(private val outClass: WeakReference<CustomInputView>) :
        Handler() {

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // If the view has been collected the message is ignored and the loop ends.
            val outCustomInputView: CustomInputView? = outClass.get()
            outCustomInputView?.startBp()
        }
    }
}
