/*
 * Pairs any data object with an item type for a multi-type list adapter.
 */
package com.ximalaya.qiqi.android.container.weiqi

import com.chad.library.adapter.base.entity.MultiItemEntity

class WeiQiMultiItem(
    internal val dataBean: Any,
    override val itemType: Int
) : MultiItemEntity {

    companion object
}
