package com.ximalaya.ting.kid.domain.model.share

/**
 * 分享口令信息
 */
data class ShareCommand(
        val msg: String,
        val ret: Int,
        val showContent: String,
        val link: String?,
        val updateAt: Long,
        val deviceOsType: String,
        val command: String,
        val createAt: Long,
        val shareContentType: String,
        val showPicUrl: String,
        val uid: Int,
        val showTitle: String,
        val shareContentId: String
)
