/*
 * Holds an optional picture URL and an optional jump URL.
 */
package com.ximalaya.qiqi.android.model.info

import androidx.annotation.Keep

@Keep
data class BuyBannerVO(
    val pictureUrl: String?,
    val jumpUrl: String?
) {
}
