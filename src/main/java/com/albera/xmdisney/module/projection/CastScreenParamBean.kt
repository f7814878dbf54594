/*
 * Parcelable holder for cast parameters: media type, URL, and start position, which is kept as a
 * string.
 */
package com.albera.xmdisney.module.projection

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 投屏参数
 */
@Parcelize
data class CastScreenParamBean(
    var mediaType: Int,
    var url: String,
    var startPosition: String
) : Parcelable {

    override fun toString(): String {
        return "CastScreenParamBean(mediaType=$mediaType, url='$url', startPosition=$startPosition)"
    }

}
