/*
 * Parcelable pair of nullable icon URL and status strings, each defaulting to empty.
 */
package com.ximalaya.qiqi.android.model.info

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class WeiQiEntranceInfo(
        val iconUrl: String? = "",
        val status: String? = ""
) : Parcelable
