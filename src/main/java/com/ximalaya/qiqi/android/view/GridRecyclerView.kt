/*
 * Gives layout animations grid positions, so a GridLayoutAnimationController can stagger items by
 * row and column. With an adapter and a GridLayoutManager, it fills each child's animation
 * parameters from the child's index and the span count. Otherwise the default list parameters are
 * used.
 */
package com.ximalaya.qiqi.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.GridLayoutAnimationController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class GridRecyclerView : RecyclerView {
    /**
     * The non-null assertion throws when a null context is passed.
     */
    constructor(context: Context?) : super(context!!)
    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs)
    constructor(context: Context?, attribute: AttributeSet?, defStyleAttr: Int) : super(context!!, attribute, defStyleAttr)

    override fun attachLayoutAnimationParameters(
        child: View?,
        params: ViewGroup.LayoutParams,
        index: Int,
        count: Int
    ) {
        if (adapter != null && layoutManager is GridLayoutManager) {
            var animationParams: GridLayoutAnimationController.AnimationParameters? =
                params.layoutAnimationParameters as? GridLayoutAnimationController.AnimationParameters
            // Parameters already attached to the child's layout params are reused; new ones are
            // created only on first use.
            if (animationParams == null) {
                animationParams = GridLayoutAnimationController.AnimationParameters()
                params.layoutAnimationParameters = animationParams
            }
            // Columns are the manager's span count at the moment the animation parameters are
            // attached.
            val columns = (layoutManager as GridLayoutManager).spanCount
            animationParams.count = count
            animationParams.index = index
            animationParams.columnsCount = columns
            // Rounds up so a partial row is counted: 10 items in 3 columns gives 4 rows.
            animationParams.rowsCount = (count + columns - 1) / columns

            // Cells fill each row from the left, the last row possibly partly. Example: 3 columns,
            // index 4 gives column 1, row 1.
            animationParams.column = index % columns
            animationParams.row = index / columns
        } else {
            super.attachLayoutAnimationParameters(child, params, index, count)
        }
    }
}
