/*
 * Pairs a payload with a fixed view type, exposed as itemType.
 */
package com.ximalaya.qiqi.android.container.navigation.extend

import com.chad.library.adapter.base.entity.MultiItemEntity

class ExtendItem(var data: Any, val viewType: Int) : MultiItemEntity {
    override val itemType: Int
        get() = viewType
}
