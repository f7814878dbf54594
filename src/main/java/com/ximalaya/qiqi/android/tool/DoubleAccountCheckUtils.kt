/*
 * Checks after login whether the user has a second account. It fetches the user list, then opens
 * DoubleAccountActivity and calls onDoubleAccount for flag 1 or 2. It calls onNormalLogin for any
 * other flag, for missing data, or on error.
 */
package com.ximalaya.qiqi.android.tool

import android.app.Activity
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.attemptGetResponseBody
import com.talreto.common.android.lib.util.composeForApi
import com.ximalaya.qiqi.android.container.usercenter.login.DoubleAccountActivity
import com.ximalaya.qiqi.android.model.StoreManager
import com.ximalaya.qiqi.android.network.NetworkApi

object DoubleAccountCheckUtils {
    fun checkDoubleAccount(context: Activity,loginType:Int,onNormalLogin:()->Unit,onDoubleAccount:()->Unit){
        NetworkApi.fetchUserList()
            .attemptGetResponseBody()
            .composeForApi()
            .doOnNext {
                UtilLog.d("DoubleAccountCheckUtils", "checkDoubleAccount："+it)
                if(it.data == null){
                    onNormalLogin()
                    return@doOnNext
                }
                val flag = it.data?.flag
                // The flag is published to StoreManager before branching, even when it is null.
                StoreManager.doubleAccountFlag().value = flag
                when(flag) {
                    2, 1->{
                        DoubleAccountActivity.Launcher.start(context = context,loginType,  it.data!!)
                        onDoubleAccount()
                    }
                    else->{
                        onNormalLogin()
                    }
                }
            }
            .doOnError {
                UtilLog.e("DoubleAccountCheckUtils", "checkDoubleAccount onError "+it)
                onNormalLogin()
            }
            .doOnSubscribe {

            }
            .subscribe({}, {})
    }
}
