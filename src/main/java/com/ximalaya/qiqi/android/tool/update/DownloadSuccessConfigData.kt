/*
 * Holds the path of a downloaded file together with a timestamp.
 */
package com.ximalaya.qiqi.android.tool.update

import androidx.annotation.Keep

@Keep
data class DownloadSuccessConfigData(
    val filePath: String?,
    val timestamp: Long
)
