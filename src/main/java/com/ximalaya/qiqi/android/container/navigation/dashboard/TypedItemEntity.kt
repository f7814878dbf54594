/*
 * Same as DataItemEntity, and it also exposes itemType under the name typeCode.
 */
package com.ximalaya.qiqi.android.container.navigation.dashboard

import com.chad.library.adapter.base.entity.MultiItemEntity

@Suppress("unused")
class TypedItemEntity(var dataBean: Any, override val itemType: Int) : MultiItemEntity {
    val typeCode: Int get() = itemType

    companion object
}
