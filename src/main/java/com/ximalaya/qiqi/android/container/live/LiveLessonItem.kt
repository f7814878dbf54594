/*
 * Wraps an untyped payload together with a view type, so a multi-type list adapter can pick the
 * layout and the binder for each row from the item itself.
 */
package com.ximalaya.qiqi.android.container.live

import com.chad.library.adapter.base.entity.MultiItemEntity

class LiveLessonItem(val data: Any?, val type: Int) : MultiItemEntity {
    companion object {
        const val LIVE_COMMON_STEP = 3
        const val LIVE_SYSTEM_STEP = 4
        const val LIVE_CMS_ENTRANCE = 5
        const val LIVE_LIVE_STEP = 6
    }

    override val itemType: Int get() = type
}
