/*
 * Plain data holder for a benefit flag, a target url and toast text.
 */
package com.ximalaya.qiqi.android.model.info

import androidx.annotation.Keep

@Keep
data class OnlineBenefitInfo(
    val hasBenefit: Boolean = false,
    val url: String? = null,
    val toastMsg: String? = null
)
