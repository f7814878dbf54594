/*
 * Groups optional physical and online benefit info and a default URL, each null by default.
 */
package com.ximalaya.qiqi.android.model.info

import androidx.annotation.Keep

@Keep
data class PhysicalChooseResult(
    val physicalHb: PhysicalBenefitInfo? = null,
    val onlineHb: OnlineBenefitInfo? = null,
    val defaultUrl: String? = null
)
