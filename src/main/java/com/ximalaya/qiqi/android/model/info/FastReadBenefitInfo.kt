package com.ximalaya.qiqi.android.model.info

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 *@Desc ：预售页地址
 */
@Parcelize
data class FastReadBenefitInfo(
    val status: String? = "0",
    val unitId: String? = "",
    val preSalePageUrl: String? = ""
) : Parcelable
