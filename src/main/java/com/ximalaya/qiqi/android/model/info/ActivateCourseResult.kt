/*
 * Holds a nullable title, picture URL and list of BuyBannerVO entries.
 */
package com.ximalaya.qiqi.android.model.info

import androidx.annotation.Keep

@Keep
data class ActivateCourseResult(
    val title: String?,
    val pictureUrl: String?,
    val buyBannerVOs: List<BuyBannerVO>?,
)
