/*
 * Sets list item insets so that each item gets a left inset of the padding_16 dimension and only
 * the last adapter item also gets the same right inset. In a horizontal row this puts matching
 * margins at both screen edges.
 */
package com.ximalaya.qiqi.android.container.navigation.dashboard

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.talreto.common.android.lib.util.UtilResource

/**
 * 处理recyclerV首尾item与屏幕两边边距
 *
 */
class EdgePaddingItemDecoration() : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        val position: Int = parent.getChildAdapterPosition(view)
        outRect.left = UtilResource.getDimensionPixelSize(com.talreto.common.android.lib.R.dimen.padding_16)
        // With no adapter the count is taken as 0, so this compares the position against -1.
        if (position == (parent.adapter?.itemCount ?: 0) - 1) {
            outRect.right =
                UtilResource.getDimensionPixelSize(com.talreto.common.android.lib.R.dimen.padding_16)
        }
    }
}
