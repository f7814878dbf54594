/*
 * Adds vertical spacing above the first row and below the last row of a course list.
 */
package com.ximalaya.qiqi.android.container.mycourse

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.talreto.common.android.lib.R
import com.talreto.common.android.lib.util.UtilResource

class CourseItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val childAdapterPosition = parent.getChildAdapterPosition(view)
        // Top padding only on the first item, so the list doesn't start flush with its container.
        if (childAdapterPosition == 0) {
            outRect.top = UtilResource.getDimensionPixelSize(R.dimen.padding_10)
        }
        // The last index is itemCount minus one; with a single item, index 0 is both first and
        // last, so it gets padding on top and bottom.
        if (childAdapterPosition == (parent.adapter?.itemCount ?: 0) - 1) {
            outRect.bottom = UtilResource.getDimensionPixelSize(R.dimen.padding_10)
        }
    }

}
