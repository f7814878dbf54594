package com.ximalaya.qiqi.android.tool

import config.ConfigStore

/**
 * 微信登录配置
 *
 * 线上配置读取，默认开启。可通过线上配置 AppVersion.WechatLoginEnableAndroid 关闭微信登录。
 */
object WechatLoginConfig {
    /**
     * 微信登录是否开启
     */
    fun isWechatLoginEnabled(): Boolean =
        ConfigStore.getInstance().getBool("AppVersion", "WechatLoginEnableAndroid", true)
}
