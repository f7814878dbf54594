/*
 * Gathers common request parameters into a CommonSignatureInfo: device type, app version, user id
 * and token, channel, device id and package name. createCommonSignatureInfo fills these fields
 * from the account state and the application context. addIntoMap then copies a caller's header map
 * and adds the fields to the copy, so the two are used in that order to build request headers.
 */
package com.ximalaya.qiqi.android.jssdk

import account2.AccountManager
import android.content.Context
import android.text.TextUtils
import com.ximalaya.qiqi.android.MainApplication

object ConfigureCenterControlUtil {
    class CommonSignatureInfo {
        var device: String //机型
        var version: String? = null //应用版本
        var uid: String? = null //用户id
        var userToken: String? = null //用户token
        var channel: String? = null //渠道号
        var deviceId: String? = null //设备id
        var impl: String? = null //包名

        /**
         * Works on a copy, so the caller's map is not changed. The five fixed keys are always
         * written, even when null, and they replace the same keys from the input. For example, an
         * input "device" of "x" becomes "android".
         */
        fun addIntoMap(headerMap: Map<String, String>): Map<String, String?> {
            val tempMap =
                HashMap<String, String?>(headerMap)
            // A token is added only together with a non-empty uid. A token without a uid is left
            // out.
            if (!TextUtils.isEmpty(uid)) {
                tempMap["uid"] = uid
                if (!TextUtils.isEmpty(userToken)) {
                    tempMap["token"] = userToken
                }
            }
            tempMap["device"] = device
            tempMap["deviceId"] = deviceId
            tempMap["version"] = version
            tempMap["channel"] = channel
            tempMap["impl"] = impl
            return tempMap
        }

        /**
         * device is a non-null var without an initializer, so it must be assigned here.
         */
        init {
            device = "android"
        }
    }

    /**
     * 创建一些基础参数
     */
    @JvmStatic
    fun createCommonSignatureInfo(context: Context?): CommonSignatureInfo {
        val appInfo = CommonSignatureInfo()
        appInfo.device = "android"
        // uid and userToken are set only when logged in. Otherwise they stay null and addIntoMap
        // leaves out uid and token.
        if (AccountManager.getInstance().isLoggedIn) {
            val currentAccount = AccountManager.getInstance().currentAccount
            appInfo.uid = currentAccount?.id?.toString()
            appInfo.userToken = currentAccount?.basicInfo?.token
        }
        try {
            appInfo.version = "4.7.9"
        } catch (e: Exception) {
            e.printStackTrace()
        }
        appInfo.channel = MainApplication.getContext().getChannel()
        // deviceId and impl are set only when a context is given. The device id is read from the
        // application context, not from the context passed in.
        context?.let {
            appInfo.deviceId = MainApplication.getContext().getAppDeviceId()
            appInfo.impl = context.packageName
        }
        return appInfo
    }
}
