/*
 * Carries the flags and texts for a tag and a treasure-box tip; each field defaults to false or an
 * empty string when omitted.
 */
package com.ximalaya.qiqi.android.model.info

import androidx.annotation.Keep

@Keep
data class KipperTipInfoDto (
    /**
     * 是否展示摸底标签
     */
    val showKipper: Boolean = false,

    /**
     * 标签icon url
     */
    val kipperImage: String? = "",

    /**
     * 提示文案
     */
    val tipInfoText: String? = "",

    /**
     * 是否展示宝箱tip
     */
    val showTip: Boolean = false,

    /**
     * 宝箱提示
     */
    val failMessage: String? = ""
)
