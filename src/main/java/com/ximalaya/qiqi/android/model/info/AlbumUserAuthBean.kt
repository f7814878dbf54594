package com.ximalaya.qiqi.android.model.info

//用户专辑权限数据类
data class AlbumUserAuthBean(
    //认证或者购买的专辑ID
    val albumId: Long? = null,
    // 用户id
    val userId: Long? = null,
    // 是否购买
    val isPurchased: Boolean? = null,
    // 是否授权
    val isAuthorized: Boolean? = null,
    val message: String? = null,
    //过期的时间
    val expireTime: Long? = null,
    val authorizedType: Int? = null
)
