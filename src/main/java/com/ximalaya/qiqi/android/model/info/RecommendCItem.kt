/*
 * Describes one recommendation module: its id, a numeric itemType, a title, display flags and
 * several optional component lists. The class does not enforce which list is filled, and the
 * companion constants name the itemType values.
 */
package com.ximalaya.qiqi.android.model.info

import androidx.annotation.Keep

@Keep
data class RecommendCItem(
    val itemId: String? = "",
    val itemType: Long? = null,
    val title: String? = "",
    val dataTag: String? = "",
    val titleShow: Int = 0,
    val hasChange: Boolean? = false,
    val hasMore: Boolean? = false,
    var moreLink: String? = null,
    var moreText: String? = null,
    val readingPackages: List<ReadingComponentBean>? = null,
    val bckPackageList: List<BckComponentBean>? = null,
    val hqgPackages: List<ReadingComponentBean>? = null,
    val livePackages: List<LiveLessonEntranceBean>? = null,
    val qqxBaseInfoVo: CourseCommonComponentInfo? = null,
    val kingKongLocationList: List<KingKongCardBean>? = null,
    val physicalBooksEntranceDto: PhysicalBooksEntranceDTO? = null,
) {

    /**
     * Declared in the body, so equals, hashCode, toString and copy ignore it, and a copy resets it
     * to 0.
     */
    var modulePosition: Int = 0

    companion object {
        const val TYPE_HEAD_ARC_SHAPE = -1L //弧度头布局样式
        const val TYPE_COURSE_BCK1_PACKAGE = 1L
        const val TYPE_COURSE_BCK2_PACKAGE = 2L
        const val TYPE_COURSE_BCK3_PACKAGE = 3L
        const val TYPE_COURSE_BCK4_PACKAGE = 4L
        /**
         * The value 13 lies outside the 1 to 4 run of the other BCK types.
         */
        const val TYPE_COURSE_BCK3_1_PACKAGE = 13L
        const val TYPE_COURSE_KING_KONG = 5L
        const val TYPE_READING_PACKAGE = 6L
        const val TYPE_COURSE_SWKD_PACKAGE = 7L
        const val TYPE_COURSE_HQG_PACKAGE = 8L
        const val TYPE_COURSE_MDMS_PACKAGE = 9L
        const val TYPE_LIVE = 10L
        const val TYPE_PHYSICAL_BOOKS_ENTRANCE = 11L //纸质好书入口
        const val TYPE_LEARNING_CARD_ENTRANCE = 12L //学习卡入口
    }
}
