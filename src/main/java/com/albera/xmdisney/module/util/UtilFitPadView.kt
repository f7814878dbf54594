/*
 * Enlarges view sizes, top margins and text sizes on tablets. Each method asks UtilDevice.isTablet
 * with the app context from ORT. On a tablet it multiplies the pixel value by a fixed factor
 * before applying it; otherwise it applies the value unchanged.
 */
package com.albera.xmdisney.module.util

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.DimenRes
import com.talreto.common.android.lib.util.UtilDevice
import com.talreto.common.android.lib.util.UtilResource
import com.talreto.common.android.lib.util.setWidth
import com.ximalaya.ting.kid.cocos.ORT

object UtilFitPadView {

    // Pad上的尺寸倍数
    private const val VIEW_SIZE_PERCENT = 1.5F

    // 字体缩放倍数
    const val TEXT_SIZE_PERCENT = 1.3F

    /**
     * width and height are in pixels; zero or a negative value leaves that dimension as it was, so
     * an existing MATCH_PARENT or WRAP_CONTENT is kept.
     */
    fun setViewSize(view: View, width: Int = 0, height: Int = 0) {
        val isPad = UtilDevice.isTablet(ORT.getAppContext())
        val layout = view.layoutParams
        if (isPad) {
            if (width > 0) {
                // toInt truncates the result: on a tablet a width of 100 becomes 150, and 101
                // times 1.5 is 151.5, which becomes 151.
                layout.width = (width * VIEW_SIZE_PERCENT).toInt()
            }
            if (height > 0) {
                layout.height = (height * VIEW_SIZE_PERCENT).toInt()
            }
        } else {
            if (width > 0) {
                layout.width = width
            }
            if (height > 0) {
                layout.height = height
            }
        }
        view.layoutParams = layout
    }

    fun setMarginTop(view: View, @DimenRes idRes: Int) {
        val isPad = UtilDevice.isTablet(ORT.getAppContext())
        // A view whose params are not margin params is left untouched.
        val params = view.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        if (isPad) {
            // The tablet margin uses the 1.3 text factor, not the 1.5 view factor, so a 20px
            // dimension becomes 26px.
            params.topMargin = (UtilResource.getDimensionPixelSize(idRes) * TEXT_SIZE_PERCENT).toInt()
        } else {
            params.topMargin = UtilResource.getDimensionPixelSize(idRes)
        }
        view.layoutParams = params
    }

    fun setTextSize(textView: TextView, @DimenRes dimenRes: Int) {
        val isPad = UtilDevice.isTablet(ORT.getAppContext())
        if (isPad) {
            // The size is set in raw pixels, so the dimension's pixel value is used directly; on a
            // tablet 30px becomes 39px.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, UtilResource.getDimensionPixelSize(dimenRes) * TEXT_SIZE_PERCENT)
        } else {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, UtilResource.getDimensionPixelSize(dimenRes).toFloat())
        }
    }

    /**
     * scale defaults to the text factor and applies only on tablets; phones always get the plain
     * dimension.
     */
    fun setViewWidth(view: View, @DimenRes dimenRes: Int, scale: Float = TEXT_SIZE_PERCENT) {
        val isPad = UtilDevice.isTablet(ORT.getAppContext())
        if (isPad) {
            view.setWidth((UtilResource.getDimensionPixelSize(dimenRes) * scale).toInt())
        } else {
            view.setWidth(UtilResource.getDimensionPixelSize(dimenRes))
        }
    }
}
