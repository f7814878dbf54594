/*
 * Parcelable record of six nullable strings, each defaulting to empty, so instances can pass
 * between Android components.
 */
package com.ximalaya.qiqi.android.model.info

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class AvatarFrameBean(
    val id: String? = "",
    val currentMark: String? = "",
    val url: String? = "",
    val frameUrl: String? = "",
    val name: String? = "",
    val expiredTime: String? = ""
) : Parcelable
