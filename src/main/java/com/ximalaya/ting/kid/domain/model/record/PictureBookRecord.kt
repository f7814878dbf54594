/*
 * Picture book progress record: either the page reached, not yet complete, or a finished book at
 * page 0; occurTime defaults to creation time in milliseconds.
 */
package com.ximalaya.ting.kid.domain.model.record

import com.ximalaya.ting.kid.domain.model.ResId

data class PictureBookRecord(
        override val resId: ResId,
        val pageIndex: Int,
        val isComplete: Boolean,
        override val occurTime: Long = System.currentTimeMillis()
) : Record {

    /**
     * 记录播放到具体页码时调用
     */
    constructor(resId: ResId, pageIndex: Int) : this(resId, pageIndex, false)

    /**
     * 播放完成调用
     */
    constructor(resId: ResId) : this(resId, 0, true)
}
