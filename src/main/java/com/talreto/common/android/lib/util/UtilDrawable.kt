/*
 * Turns any Drawable into a Bitmap, handing back a BitmapDrawable's own bitmap rather than drawing
 * it again.
 */
package com.talreto.common.android.lib.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

object UtilDrawable {

    /** The drawable's own bitmap, or the drawable drawn at its size (1x1 when it has none). */
    fun drawableToBitmap(drawable: Drawable): Bitmap {
        // The result is the same object the drawable draws, so changing or recycling it affects
        // the drawable too.
        if (drawable is BitmapDrawable && drawable.bitmap != null) {
            return drawable.bitmap
        }
        // A drawable without intrinsic size (a ColorDrawable reports -1) renders into 1x1, since
        // createBitmap rejects zero or negative sizes.
        val width = if (drawable.intrinsicWidth > 0) drawable.intrinsicWidth else 1
        val height = if (drawable.intrinsicHeight > 0) drawable.intrinsicHeight else 1
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }
}
