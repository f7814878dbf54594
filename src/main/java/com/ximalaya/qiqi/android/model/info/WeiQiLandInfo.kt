/*
 * Groups three optional WeiQiIconBean entries, a lessonList of WeiQiBean, a purchase flag and
 * identifier strings into one Parcelable.
 */
package com.ximalaya.qiqi.android.model.info

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Defaults differ by field: icon beans start null, the lesson list empty, strings empty,
 * hasPurchase false.
 */
@Parcelize
data class WeiQiLandInfo(
    val customerServiceInfo: WeiQiIconBean? = null,
    val purchaseEntranceInfo: WeiQiIconBean? = null,
    val resourceInfo: WeiQiIconBean? = null,
    val lessonList: List<WeiQiBean>? = emptyList(),
    val hasPurchase: Boolean = false,
    val lastStudyLessonId: String? = "",
    val subjectType: String? = "",
    val subjectTypeName: String? = "",
) : Parcelable
