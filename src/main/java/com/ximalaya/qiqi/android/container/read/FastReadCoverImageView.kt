/*
 * Picks the cover image's scale type from the size of each new image before handing the image to
 * ImageView. Both setImageBitmap and setImageDrawable go through updateScaleType. They pass the
 * bitmap size or the drawable's intrinsic size, or the view's own size when the image is null.
 */
package com.ximalaya.qiqi.android.container.read

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import com.talreto.common.android.lib.util.UtilLog

/**
 * 快速阅读封面图（根据长宽自动缩放类型）
 */
class FastReadCoverImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {


    companion object {
        private const val TAG = "FastReadCoverImageView"
    }

    /**
     * Crops only images at least as wide as the view and no taller than wide. With a 300 px wide
     * view, 400x200 crops, while 400x600 and 200x100 fit. A drawable with no intrinsic size
     * reports -1 and so fits.
     */
    fun updateScaleType(width: Int, height: Int) {
        scaleType = if (width >= getWidth() && width >= height) {
            ImageView.ScaleType.CENTER_CROP
        } else {
            ImageView.ScaleType.FIT_CENTER
        }
        UtilLog.d(TAG, "handleBitmap: scaleType = $scaleType")
    }

    override fun setImageBitmap(bitmap: Bitmap?) {
        if (bitmap != null) {
            updateScaleType(bitmap.width, bitmap.height)
        } else {
            updateScaleType(getWidth(), getHeight())
        }
        super.setImageBitmap(bitmap)
    }

    override fun setImageDrawable(drawable: Drawable?) {
        if (drawable != null) {
            updateScaleType(drawable.intrinsicWidth, drawable.intrinsicHeight)
        } else {
            updateScaleType(getWidth(), getHeight())
        }
        super.setImageDrawable(drawable)
    }

}
