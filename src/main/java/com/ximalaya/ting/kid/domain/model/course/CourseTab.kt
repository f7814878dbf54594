/*
 * Bundles course tab data: a titled, paged recommended list, the baby's course history and hot
 * entries.
 */
package com.ximalaya.ting.kid.domain.model.course

import com.ximalaya.ting.kid.domain.model.common.paging.PagingData

data class CourseTab(
    val recommendTitle: String,
    val recommendList: PagingData<Course>,
    val babyHistoryList: List<UserCourse>,
    val hotCourseList: List<CourseHotItem>
)
