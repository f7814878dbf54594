package com.ximalaya.qiqi.android.model.info

/**
 * 其他平台登陆支持的合并类型
 */
object DoubleAccountFlag {
    /**
     * 365基本账号存在 365账号被其他三方绑定  并且可以合并
     */
    const val FLAG_SUPPORT_MERGE = 0x01
    /**
     * 365基本账号存在 365账号被其他三方绑定  以365基本账号为准t确认合并  不支持排除账号
     */
    const val FLAG_SELECT_LOGIN = 0X02
    /**
     * 365账号没有绑定 其他账号被其他三方绑定 无须确认 直接登陆
     */
    const val FLAG_DIRECT_LOGIN = 0X03
}
