package com.ximalaya.qiqi.android.container.navigation.mine

import androidx.annotation.DrawableRes

/**
 * One row in the mine section. show is mutable and defaults to hidden.
 */
data class MineSectionItemInfo(
    val title: String,
    @DrawableRes val itemResId: Int,
    var show: Boolean = false
)
