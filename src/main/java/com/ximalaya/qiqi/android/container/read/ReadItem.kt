/*
 * Wraps any data object with an adapter view type for multi-type lists.
 */
package com.ximalaya.qiqi.android.container.read

import com.chad.library.adapter.base.entity.MultiItemEntity

class ReadItem(var dataBean: Any, viewType: Int) : MultiItemEntity {
    override val itemType = viewType

    companion object
}
