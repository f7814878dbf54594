/*
 * Paged list of recommended items with page counters, a last-page flag and a paid flag. @Keep
 * stops code shrinking from removing or renaming it.
 */
package com.ximalaya.qiqi.android.model.info

import androidx.annotation.Keep

@Keep
data class KidChannelPageInfo(
    val userHasPay: Boolean? = false,
    val currentPage: Int = 0,
    val isLast: Boolean = true,
    val pageSize: Int = 0,
    val totalSize: Int = 0,
    val content: MutableList<RecommendCItem>? = null
)
