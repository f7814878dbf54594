/*
 * Models a course-home response and turns its paged recommendation list into domain paging data of
 * courses. RecommendList.convert builds the paging info from its page fields and bulk-converts
 * every RecommendItem. Each item in turn converts its PriceInfo into a Price2 view. The other Data
 * fields, such as history, hot list, title and picture, are held as parsed and are not converted
 * here.
 */
package com.ximalaya.ting.kid.data.web.internal.wrapper.course

import com.ximalaya.ting.kid.data.web.internal.wrapper.BaseWrapper
import com.ximalaya.ting.kid.data.web.internal.wrapper.Convertible
import com.ximalaya.ting.kid.domain.model.ResId
import com.ximalaya.ting.kid.domain.model.price.Price2
import com.ximalaya.ting.kid.domain.model.common.paging.PagingInfo
import com.ximalaya.ting.kid.domain.model.common.paging.PagingData
import com.ximalaya.ting.kid.domain.model.course.Course
import com.ximalaya.ting.kid.domain.model.course.Category

data class CoursesWrapper(val msg: String = "", val ret: Long = 0, val data: Data) {

    data class Data(
        val recommendList: RecommendList = RecommendList(),
        val babyHistoryList: List<UserCoursesWrapper.UserCourseWrapper> = emptyList(),
        val recommendTitle: String = "",
        val courseHomePic: String = "",
        val hotCourseList: List<CourseHotItemWrapper> = emptyList()
    )

    data class RecommendList(
        val currentPage: Int = 0,
        val pageSize: Int = 0,
        val totalSize: Int = 0,
        val dataList: List<RecommendItem> = emptyList()
    ) : Convertible<PagingData<Course>> {

        /**
         * PagingInfo takes currentPage, totalSize, pageSize, which is not the declaration order:
         * currentPage 1, pageSize 20, totalSize 57 gives PagingInfo(1, 57, 20).
         */
        override fun convert(): PagingData<Course> = PagingData(
            PagingInfo(currentPage, totalSize, pageSize),
            BaseWrapper.bulkConvert(dataList)
        )
    }

    data class RecommendItem(
        val priceInfo: PriceInfo = PriceInfo(),
        val courseId: Long = 0,
        val albumId: Long = 0,
        val title: String = "",
        val shortIntro: String = "",
        val coverPath: String = "",
        val planDays: Int = 0,
        val joinUserCount: Long = 0,
        val vipType: Int = 0,
        val type: Int = 0,
        val studyUnitCount: Int = 0,
        val unitCount: Int = 0,
        val subject: Category? = null,
        val tryoutStatus: Int = 0,
        val signType: Int = 0
    ) : Convertible<Course> {

        /**
         * The ResId's first argument is fixed at 2, followed by courseId and albumId. Only
         * tryoutStatus 1 maps to true; 0, the default, or any other value gives false. subject
         * passes through and may be null.
         */
        override fun convert(): Course = Course(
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
            signType
        )
    }

    data class PriceInfo(val rmbPrice: Long = 0, val vipRmbPrice: Long = 0) : Convertible<Price2> {

        /**
         * Each getter reads this PriceInfo's fields on access. Because those are vals, the view's
         * prices never change.
         */
        override fun convert(): Price2 = object : Price2 {

            override val price: Long
                get() = rmbPrice

            override val vipPrice: Long
                get() = vipRmbPrice

        }
    }
}
