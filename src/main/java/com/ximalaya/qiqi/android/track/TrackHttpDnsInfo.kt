/*
 * Carries one HTTP DNS tracking step; @Keep stops shrinking from renaming or removing it.
 */
package com.ximalaya.qiqi.android.track

import androidx.annotation.Keep

@Keep
data class TrackHttpDnsInfo(
    val step: String,
    val status: String? = null,
    val message: String? = null,
    val name: String? = null
)
