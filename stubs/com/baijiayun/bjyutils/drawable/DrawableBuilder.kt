// Stand-in for the live SDK's (com.baijiayun) drawable builder: a filled rectangle, its corners
// rounded alike or each (top left, top right, bottom right, bottom left), or an oval (shape 1),
// with its size and outline.
package com.baijiayun.bjyutils.drawable

import android.graphics.drawable.GradientDrawable

class DrawableBuilder {
    private val drawable = GradientDrawable()
    private var strokeWidth = 0
    private var strokeColor = 0
    private val radii = FloatArray(8)

    fun solidColor(color: Int) = apply { drawable.setColor(color) }

    fun cornerRadius(radius: Int) = apply { drawable.cornerRadius = radius.toFloat() }

    fun cornerRadii(topLeft: Int, topRight: Int, bottomRight: Int, bottomLeft: Int) = apply {
        drawable.cornerRadii = intArrayOf(topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft)
            .map { it.toFloat() }.toFloatArray()
    }

    fun rectangle() = shape(GradientDrawable.RECTANGLE)

    fun topLeftRadius(radius: Int) = apply { radii[0] = radius.toFloat(); radii[1] = radius.toFloat(); drawable.cornerRadii = radii }

    fun bottomLeftRadius(radius: Int) = apply { radii[6] = radius.toFloat(); radii[7] = radius.toFloat(); drawable.cornerRadii = radii }

    fun shape(shape: Int) = apply { drawable.shape = shape }

    fun size(width: Int, height: Int) = apply { drawable.setSize(width, height) }

    fun strokeWidth(width: Int) = apply { strokeWidth = width; drawable.setStroke(strokeWidth, strokeColor) }

    fun strokeColor(color: Int) = apply { strokeColor = color; drawable.setStroke(strokeWidth, strokeColor) }

    fun build(): GradientDrawable = drawable
}
