/*
 * Letters are drawn in 26 equal rows that fill the view's height, and a touch's y picks the row
 * under the finger. current keeps the last reported row, so a finger moving within one letter
 * reports it only once. Lifting or cancelling sets current back to -1, so the next touch reports
 * again even on the same letter.
 */
package com.ximalaya.qiqi.android.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * Vertical A-Z index bar: touching a letter reports it, lifting the finger resets.
 */
class SideBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    interface OnLetterChangeListener {
        fun onLetterChange(letter: String)
        fun onReset()
    }

    private val letters = Array(26) { ('A' + it).toString() }
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.GRAY
        textAlign = Paint.Align.CENTER
    }
    private var listener: OnLetterChangeListener? = null
    private var current = -1

    fun setOnLetterChangeListener(listener: OnLetterChangeListener?) {
        this.listener = listener
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (height == 0) return
        // For example, a height of 520 gives 20 px rows, 14 px text and a baseline 4 px above each
        // row's bottom.
        val cell = height.toFloat() / letters.size
        paint.textSize = cell * 0.7f
        for (i in letters.indices) {
            canvas.drawText(letters[i], width / 2f, cell * (i + 1) - cell * 0.2f, paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                if (height == 0) return true
                // With a height of 520, a y of 130 gives index 6, "G". A finger dragged above or
                // below the view is clamped to "A" or "Z".
                val index = (event.y / height * letters.size).toInt().coerceIn(0, letters.size - 1)
                if (index != current) {
                    current = index
                    listener?.onLetterChange(letters[index])
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                current = -1
                listener?.onReset()
            }
        }
        // Returning true for every event, including the down event, keeps the rest of the gesture
        // coming to this view.
        return true
    }
}
