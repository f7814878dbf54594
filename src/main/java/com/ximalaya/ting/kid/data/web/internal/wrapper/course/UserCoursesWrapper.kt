/*
 * Turns a paged user-course response into domain paging data. Data.convert builds PagingInfo from
 * the page fields and passes content to BaseWrapper.bulkConvert, and each
 * UserCourseWrapper.convert maps one course into a UserCourse. Only data is converted; msg and ret
 * are not read here.
 */
package com.ximalaya.ting.kid.data.web.internal.wrapper.course

import com.ximalaya.ting.kid.data.web.internal.wrapper.BaseWrapper
import com.ximalaya.ting.kid.data.web.internal.wrapper.Convertible
import com.ximalaya.ting.kid.domain.model.ResId
import com.ximalaya.ting.kid.domain.model.common.paging.PagingInfo
import com.ximalaya.ting.kid.domain.model.common.paging.PagingData
import com.ximalaya.ting.kid.domain.model.course.UserCourse
import com.ximalaya.ting.kid.domain.model.course.Category

/**
 * Unlike every other field, data has no default, so it must always be supplied.
 */
data class UserCoursesWrapper(
    val msg: String = "",
    val ret: Long = 0,
    val data: Data
) {

    data class Data(
        val pageNo: Int = 0,
        val pageSize: Int = 0,
        val totalSize: Long = 0L,
        val content: List<UserCourseWrapper> = listOf()
    ) : Convertible<PagingData<UserCourse>> {

        override fun convert(): PagingData<UserCourse> {
            // Arguments go in the order page number, total, page size, which is not the order the
            // fields are declared in; totalSize is narrowed with toInt, so a count above
            // Int.MAX_VALUE wraps.
            val pageInfo = PagingInfo(
                pageNo, totalSize.toInt(), pageSize
            )
            return PagingData(
                pageInfo, BaseWrapper.bulkConvert(content)
            )
        }
    }

    data class UserCourseWrapper(
        val courseId: Long = 0,
        val albumId: Long = 0L,
        val title: String = "",
        val shortIntro: String = "",
        val planDays: Int = 0,
        val joinUserCount: Long = 0L,
        val type: Int = 0,
        val studyUnitCount: Int = 0,
        val unitCount: Int = 0,
        val studyDays: Int = 0,
        val studyFinishStatus: Int = 0,
        val coverPath: String = "",
        val priceInfo: CoursesWrapper.PriceInfo = CoursesWrapper.PriceInfo(),
        val vipType: Int = 0,
        val subject: Category? = null,
        // 是否处于试听期中，1处于试听状态，0未处于试听状态
        val tryoutStatus: Int = 0,
        val signType: Int = 0
    ) : Convertible<UserCourse> {

        /**
         * Arguments are positional and must follow UserCourse's constructor order; tryoutStatus
         * maps to true only for exactly 1, so 0 or any other value means false.
         */
        override fun convert() = UserCourse(
            ResId(2, courseId, albumId),
            title,
            shortIntro,
            coverPath,
            planDays,
            joinUserCount,
            priceInfo.convert(),
            vipType,
            subject,
            tryoutStatus == 1,
            type,
            studyUnitCount,
            unitCount,
            studyDays,
            studyFinishStatus,
            signType
        )
    }
}
