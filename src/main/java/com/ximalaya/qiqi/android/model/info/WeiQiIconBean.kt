/*
 * Parcelable record for one icon entry; every nullable string defaults to empty and showSwitch
 * defaults to false.
 */
package com.ximalaya.qiqi.android.model.info

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class WeiQiIconBean(
        val iconUrl: String? = "",
        val linkUrl: String? = "",
        val desc: String? = "",
        val showSwitch: Boolean = false,
        val businessType: String? = "",
        val resourceName: String? = "",
        val subjectType: String? = "",
        val subjectTypeName: String? = ""
) : Parcelable
