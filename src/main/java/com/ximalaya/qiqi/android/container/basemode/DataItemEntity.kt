/*
 * Pairs any bean with a view type, so a multi-item adapter can pick each row's layout.
 */
package com.ximalaya.qiqi.android.container.basemode

import com.chad.library.adapter.base.entity.MultiItemEntity

class DataItemEntity(private val dataBean: Any, private val type: Int) : MultiItemEntity {
    companion object {
    }

    val _dataBean: Any
        get() = dataBean

    override val itemType: Int
        get() = type
}
