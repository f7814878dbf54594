/*
 * Pairs any data object with the view type a multi-type list adapter reports.
 */
package com.ximalaya.qiqi.android.container.medal

import com.chad.library.adapter.base.entity.MultiItemEntity

class MedalItem(val dataBean: Any, val viewType: Int) : MultiItemEntity{
    override val itemType: Int
        get() = viewType

    companion object
}
