/*
 * A user's playback position in one media resource, and whether it was completed.
 */
package com.ximalaya.ting.kid.domain.model.course

import com.ximalaya.ting.kid.domain.model.ResId
import com.ximalaya.ting.kid.domain.model.account.UserId

data class CourseMediaRecord(val userId: UserId, val resId: ResId, val position:Int, val isComplete:Boolean = false)
