/*
 * Paged course result made Parcelable by Parcelize, where data may be null but the paging counts
 * are always present.
 */
package com.ximalaya.qiqi.android.model.info

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class MyCourseResponse(val data: MyCourseResponseBean?,
                 val totalPage: Int,
                 val pageSize: Int,
                 val totalCount: Int,
                 val pageNum: Int ) :Parcelable
