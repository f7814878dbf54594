/*
 * Fills the whole view with a two-color linear gradient, with colors read from XML attributes and
 * changeable in code. The shader is rebuilt from the current size on each layout and by each
 * setter, then drawn as one rectangle. Angle type 0 runs left to right; any other value runs top
 * to bottom.
 */
package com.ximalaya.qiqi.android.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import com.ximalaya.qiqi.android.R

class KidGradientView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : View(context, attrs, defStyle) {

    /**
     * Both defaults have alpha 0, so a color left unset is transparent.
     */
    private var startColor = 0xFFFFFF
    private var endColor = 0xFFFFFF
    private var paint = Paint()
    private var linearGradient: LinearGradient? = null
    private var angleType = 1

    init {
        // Only the colors come from XML; angleType starts at 1, which gives a vertical gradient.
        val typeArray = context.obtainStyledAttributes(attrs, R.styleable.KidGradientView)

        startColor = typeArray.getColor(R.styleable.KidGradientView_kidGradientStartColor, startColor)
        endColor = typeArray.getColor(R.styleable.KidGradientView_kidGradientEndColor, endColor)

        typeArray.recycle()

    }

    /**
     * 重新绘制背景画笔
     */
    private fun updatePaint() {
        linearGradient = when(angleType) {
            0 -> {
                LinearGradient(0f,0f,width.toFloat(),0f, startColor, endColor, Shader.TileMode.CLAMP)
            }
            else -> {
                LinearGradient(0f, 0f, 0f, height.toFloat(), startColor, endColor, Shader.TileMode.CLAMP)
            }
        }

        paint.shader = linearGradient
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawRect(0f,0f,width.toFloat(),height.toFloat(),paint)
    }

    @SuppressLint("DrawAllocation")
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // The gradient's end points depend on width and height, so it is rebuilt once the size is
        // known; a setter called before the first layout builds it from zero size, and the next
        // layout corrects it.
        updatePaint()
    }

    fun setAngleType(type: Int) {
        angleType = type
        updatePaint()
    }

    fun setEndColor(color: Int) {
        endColor = color
        updatePaint()
    }

    fun setStartColor(color: Int) {
        startColor = color
        updatePaint()
    }
}
