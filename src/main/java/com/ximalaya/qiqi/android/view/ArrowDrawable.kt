package com.ximalaya.qiqi.android.view

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

/**
 * Downward arrow drawn in the bounds, used as the pull-to-refresh header's arrow (the view rotates
 * it when the pull passes the release point).
 */
class ArrowDrawable : Drawable() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private val path = Path()

    fun setColor(color: Int) {
        paint.color = color
        invalidateSelf()
    }

    override fun draw(canvas: Canvas) {
        val b = bounds
        val w = b.width().toFloat()
        val h = b.height().toFloat()
        if (w <= 0f || h <= 0f) return
        val stem = w / 7f
        path.reset()
        // Stem down the middle, then a head pointing down over the lower half.
        path.moveTo(b.left + w / 2f - stem, b.top.toFloat())
        path.lineTo(b.left + w / 2f + stem, b.top.toFloat())
        path.lineTo(b.left + w / 2f + stem, b.top + h / 2f)
        path.lineTo(b.right.toFloat(), b.top + h / 2f)
        path.lineTo(b.left + w / 2f, b.bottom.toFloat())
        path.lineTo(b.left.toFloat(), b.top + h / 2f)
        path.lineTo(b.left + w / 2f - stem, b.top + h / 2f)
        path.close()
        canvas.drawPath(path, paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        invalidateSelf()
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
