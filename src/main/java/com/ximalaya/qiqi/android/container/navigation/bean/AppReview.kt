/*
 * Holds a review channel name and an optional version code defaulting to 0, kept from code
 * shrinking.
 */
package com.ximalaya.qiqi.android.container.navigation.bean

import androidx.annotation.Keep

@Keep
data class AppReview(
    val reviewChannel: String?,
    val versionCode: Int? = 0
)
