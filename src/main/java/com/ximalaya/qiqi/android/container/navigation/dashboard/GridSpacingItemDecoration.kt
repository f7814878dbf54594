/*
 * Splits a fixed horizontal spacing among grid columns so that the outer edges get 0 and each gap
 * between columns gets exactly spacing. Every row except the first gets topSpacing above it.
 */
package com.ximalaya.qiqi.android.container.navigation.dashboard

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class GridSpacingItemDecoration(
    private val spanCount: Int,
    private val topSpacing: Int,
    private val spacing: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
    ) {

        val position = parent.getChildAdapterPosition(view)
        val column = position % spanCount

        // spanCount 3, spacing 30: column 0 gets 0/20, column 1 gets 10/10, column 2 gets 20/0, so
        // each gap is 30.
        outRect.left = column * spacing / spanCount
        outRect.right = spacing - (column + 1) * spacing / spanCount
        if (position >= spanCount) {
            outRect.top = topSpacing
        }

    }

}
