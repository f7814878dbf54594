/*
 * Holds a mutable view type and optional payload, reporting the type as itemType.
 */
package com.ximalaya.qiqi.android.container.navigation.extend

import com.chad.library.adapter.base.entity.MultiItemEntity

class ExtendEntry : MultiItemEntity {
    var viewType: Int = 0
    var data: Any? = null
    override val itemType: Int
        get() = viewType
}
