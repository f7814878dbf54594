/*
 * Mutable holder for startup timing values from system start to homepage show, each starting at
 * zero.
 */
package com.ximalaya.qiqi.android.youshu

import androidx.annotation.Keep

@Keep
data class YouShuStartupModel(var systemStart:Long =0L, var applicationStart:Long =0L, var applicationEnd:Long =0L,var firstPageShow:Long =0L,var homepageShow:Long =0L)
