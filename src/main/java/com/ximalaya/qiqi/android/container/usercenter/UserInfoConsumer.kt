/*
 * Logs a fetched UserInfo, then writes it into StoreManager's userInfo holder. SetupUserFragment
 * passes it to doOnNext, so each refetch after an update replaces the stored value.
 */
package com.ximalaya.qiqi.android.container.userCenter

import com.talreto.common.android.lib.util.LogUtil
import com.ximalaya.qiqi.android.model.StoreManager
import com.ximalaya.qiqi.android.model.info.UserInfo
import io.reactivex.functions.Consumer

object UserInfoConsumer: Consumer<UserInfo> {
    override fun accept(t: UserInfo) {
        saveUserInfo(t)
    }

    fun saveUserInfo(t: UserInfo) {
        LogUtil.d("PhoneVerifyFragment", "-----getUserInfo $t")
        StoreManager.userInfo().value = t
    }

}
