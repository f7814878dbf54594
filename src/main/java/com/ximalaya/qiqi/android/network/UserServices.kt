package com.ximalaya.qiqi.android.network

import com.talreto.common.android.lib.network.ResponseInfo
import com.ximalaya.qiqi.android.model.info.LoginUserInfo
import com.ximalaya.qiqi.android.model.info.RegisterAndQueryUserInfoRequest
import io.reactivex.Observable
import retrofit2.Response

/** The user calls a login makes once the account is signed in. */
object UserServices {

    /**
     * Sends the store attribution collected at login and answers the signed-in user's profile with
     * the first-entry route (whether the user is new and which tab to open).
     */
    fun registerAndQueryUserInfo(request: RegisterAndQueryUserInfoRequest): Observable<Response<ResponseInfo<LoginUserInfo>>> =
        NetworkApi.getApiService().registerAndQueryUserInfo(body = request)
}
