/*
 * Nullable title plus a reassignable check flag, false by default.
 */
package com.ximalaya.qiqi.android.model.info

data class AccompanyLevelTitleBean(
    val title: String?,
    var check: Boolean = false
)
