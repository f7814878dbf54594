package com.ximalaya.ting.android.xmccmanager.bean

import com.ximalaya.ting.android.xmccmanager.XMCCNetworkInterface
import com.ximalaya.ting.android.xmccmanager.listener.ICocosFile

/**
 * @property networkInterface：网络请求。
 * @property iCocosFile：文件处理。
 * @property unzipRetryMax：解压缩失败后，重试次数。
 * @property copyRetryMax：文件copy失败后，重试次数。
 * @property checkConfigUpdateUrl：检测更新地址。
 * @property logEnable：日志输出开关。
 */
data class CocosHotUpdateConfig(
    val networkInterface: XMCCNetworkInterface,
    val iCocosFile: ICocosFile,
    val unzipRetryMax: Int = 0,
    val copyRetryMax: Int = 0,
    val checkConfigUpdateUrl: String? = null,
    val logEnable: Boolean = false
)
