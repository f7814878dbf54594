// Stand-in for the live SDK UI's (com.baijiayun) image view with rounded top corners: the picture
// is clipped to them when drawn.
package com.baijiayun.liveuibase.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

class RadiusImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {
    private var leftTop = 0f
    private var rightTop = 0f
    private val clip = Path()

    fun setLeftTopRadius(radius: Int) {
        leftTop = radius.toFloat()
    }

    fun setRightTopRadius(radius: Int) {
        rightTop = radius.toFloat()
    }

    override fun onDraw(canvas: Canvas) {
        clip.reset()
        clip.addRoundRect(RectF(0f, 0f, width.toFloat(), height.toFloat()),
            floatArrayOf(leftTop, leftTop, rightTop, rightTop, 0f, 0f, 0f, 0f), Path.Direction.CW)
        canvas.save()
        canvas.clipPath(clip)
        super.onDraw(canvas)
        canvas.restore()
    }
}
