/*
 * Groups an album with user access rights and activity info; each nullable.
 */
package com.ximalaya.qiqi.android.model.info

data class AlbumDetailInfo(
        val albumDetail: Album? = null,
        val userAuthInfo: AlbumUserAuthBean? = null, // 用户使用权限
        val albumActivity: AlbumActivityBean? = null // 作品活动信息
)
