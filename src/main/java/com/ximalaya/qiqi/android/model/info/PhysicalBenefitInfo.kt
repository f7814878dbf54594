/*
 * Plain holder for whether a physical benefit exists, plus its optional url.
 */
package com.ximalaya.qiqi.android.model.info

import androidx.annotation.Keep

@Keep
data class PhysicalBenefitInfo(
    val hasBenefit:Boolean = false,
    val url:String? = null
)
