/*
 * Holds three independent Boolean benefit flags, each false by default.
 */
package com.ximalaya.qiqi.android.model.info

data class BusTypeBenefitBean(
    val isBckHaveBenefit: Boolean = false,
    val isMathsHaveBenefit: Boolean = false,
    val isNewEngHaveBenefit: Boolean = false,
)
