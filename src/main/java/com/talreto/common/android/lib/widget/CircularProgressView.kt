/*
 * Draws a ring of fixed stroke width. A faint full circle is the track, and an orange arc from the
 * top sweeps progress × 3.6 degrees clockwise over it. Setting progress clamps the value to 0–100
 * and redraws, and the arc rect is recomputed from the current size on every draw.
 */
package com.talreto.common.android.lib.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/** A ring that fills clockwise from the top with [progress] percent (0 to 100). */
class CircularProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * 2 dp in pixels; at density 3 this is 6 px.
     */
    private val strokeWidthPx = 2f * resources.displayMetrics.density
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = strokeWidthPx
        color = Color.parseColor("#33000000")
    }
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = strokeWidthPx
        strokeCap = Paint.Cap.ROUND
        color = Color.parseColor("#FFFF6A00")
    }
    private val oval = RectF()

    var progress: Int = 0
        set(value) {
            // For example, 150 becomes 100 and -5 becomes 0.
            field = value.coerceIn(0, 100)
            invalidate()
        }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // A stroke is centred on its path, so the oval is inset by half the stroke; otherwise the
        // outer half would be clipped at the view edges.
        val inset = strokeWidthPx / 2
        oval.set(inset, inset, width - inset, height - inset)
        canvas.drawArc(oval, 0f, 360f, false, trackPaint)
        // 0 degrees is 3 o'clock, so -90 starts at the top. For example, progress 25 sweeps 90
        // degrees, a quarter turn to 3 o'clock.
        canvas.drawArc(oval, -90f, progress * 3.6f, false, progressPaint)
    }
}
