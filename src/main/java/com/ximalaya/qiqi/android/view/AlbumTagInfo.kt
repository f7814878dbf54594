/*
 * Holds the display values that AlbumTagImageLayout.setAlbumInfo reads to draw one album card.
 */
package com.ximalaya.qiqi.android.view

/**
 * Only cover has no default, so every caller must pass it. showGoldBorder is the only non-nullable
 * field.
 */
data class AlbumTagInfo(
    /**
     * Cover URL
     */
    val cover: String?,
    /**
     * 是否图片
     */
    val isPicture: Boolean? = false,
    /**
     * 课程等级
     */
    val level: Int? = 0,
    /**
     * 播放次数
     */
    val playTimes: Long? = 0L,
    /**
     * 标签类型
     */
    val labelType: Int? = 0,
    /**
     * 是否下架
     */
    val isOutOfStock: Boolean? = false,
    /**
     * 是否已阅读
     */
    val isRead: Boolean? = false,
    /**
     * limit title
     */
    val limitTitle: CharSequence? = "",
    /**
     * 是否展示金色边框
     */
    val showGoldBorder: Boolean = false
)
