/*
 * Wraps any object with an int type, which is exposed as itemType for the multi-type adapter.
 */
package com.ximalaya.qiqi.android.model.info

import com.chad.library.adapter.base.entity.MultiItemEntity as BaseMultiItemEntity

class MultiItemEntity(var dataBean: Any, var type: Int) : BaseMultiItemEntity {
    override val itemType: Int
        get() = type
}
