/*
 * Shared shape of a record: its resource and when it occurred.
 */
package com.ximalaya.ting.kid.domain.model.record

import com.ximalaya.ting.kid.domain.model.ResId

interface Record {
    val resId: ResId
    val occurTime: Long
}
