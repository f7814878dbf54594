package com.ximalaya.qiqi.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.GridLayoutAnimationController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class GridRecyclerView : RecyclerView {
    constructor(context: Context?) : super(context!!)
    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs)
    constructor(context: Context?, attribute: AttributeSet?, defStyleAttr: Int) : super(context!!, attribute, defStyleAttr)

    /**
     * Fills grid animation parameters so GridLayoutAnimationController can stagger children by row
     * and column. Other layout managers get the default behaviour.
     */
    override fun attachLayoutAnimationParameters(
        child: View?,
        params: ViewGroup.LayoutParams,
        index: Int,
        count: Int
    ) {
        if (adapter != null && layoutManager is GridLayoutManager) {
            // Reuses the parameters already stored on the layout params and creates them only
            // once.
            var animationParams: GridLayoutAnimationController.AnimationParameters? =
                params.layoutAnimationParameters as? GridLayoutAnimationController.AnimationParameters
            if (animationParams == null) {
                animationParams = GridLayoutAnimationController.AnimationParameters()
                params.layoutAnimationParameters = animationParams
            }
            val columns = (layoutManager as GridLayoutManager).spanCount
            animationParams.count = count
            animationParams.index = index
            animationParams.columnsCount = columns
            // Integer division drops a partial row: 10 items in 3 columns gives 3 rows.
            animationParams.rowsCount = count / columns

            // Cells are counted backwards from the last item, which sits at the last column and
            // row. Example: count 10 and 3 columns, index 1 gives inverted 8, column 0, row 0.
            val invertedIndex = count - 1 - index
            animationParams.column = columns - 1 - (invertedIndex % columns)
            animationParams.row = animationParams.rowsCount - 1 - invertedIndex / columns
        } else {
            super.attachLayoutAnimationParameters(child, params, index, count)
        }
    }
}
