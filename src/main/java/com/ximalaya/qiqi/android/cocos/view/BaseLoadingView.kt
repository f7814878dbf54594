/*
 * Abstract base for loading overlays, holding a progress value and a close-click listener that
 * subclasses draw and wire to their own views.
 */
package com.ximalaya.qiqi.android.cocos.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

abstract class BaseLoadingView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        internal const val TAG = "BaseLoadingView"
    }

    /**
     * Open so subclasses can override the setter to redraw. The base only stores the value.
     */
    open var progress: Float = 0f

    var onCloseClickListener: View.OnClickListener? = null
}
