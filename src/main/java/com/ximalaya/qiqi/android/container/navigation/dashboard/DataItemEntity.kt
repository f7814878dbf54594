/*
 * Wraps any data object with its itemType so a multi-type adapter picks its layout.
 */
package com.ximalaya.qiqi.android.container.navigation.dashboard

import com.chad.library.adapter.base.entity.MultiItemEntity

class DataItemEntity(var dataBean: Any, override val itemType: Int) : MultiItemEntity {
    companion object
}
