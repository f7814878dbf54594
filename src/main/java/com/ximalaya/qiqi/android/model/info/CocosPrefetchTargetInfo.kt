package com.ximalaya.qiqi.android.model.info

import androidx.annotation.Keep

/**
 * 预下载内容
 */
@Keep
data class CocosPrefetchTargetInfo(val campId: Long? = null, val lessonIds: List<Long>? = null)
