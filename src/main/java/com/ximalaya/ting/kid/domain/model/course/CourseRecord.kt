package com.ximalaya.ting.kid.domain.model.course

import com.ximalaya.ting.kid.domain.model.ResId
import com.ximalaya.ting.kid.domain.model.account.UserId

/**
 *  课程的学习记录
 */
data class CourseRecord(val userId: UserId, val resId: ResId, val progress:Long = 0, val isComplete:Boolean = false)
