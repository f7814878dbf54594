/*
 * Holds an arbitrary bean and reports its given type as the adapter item type.
 */
package com.ximalaya.qiqi.android.container.basemode

import com.chad.library.adapter.base.entity.MultiItemEntity

class DataItemEntityAlt(private val dataBean: Any, private val type: Int) : MultiItemEntity {
    companion object {
    }

    val _dataBean: Any
        get() = dataBean

    override val itemType: Int
        get() = type
}
