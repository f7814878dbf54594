/*
 * Contract for cast results and device search results; CastScreenDialogHelper's implementation
 * moves each call to the UI thread.
 */
package com.albera.xmdisney.module.projection

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo

interface LeBoCastCallBack {
    /**
     * 投屏成功
     */
    fun onCastScreenSuccess()

    /**
     * 投屏失败
     */
    fun onCastScreenFail(errorCode: Int, errorExtra: Int)

    /**
     * 搜索到投屏设备
     */
    fun onSearchDevice(deviceList: MutableList<LelinkServiceInfo>)
}
