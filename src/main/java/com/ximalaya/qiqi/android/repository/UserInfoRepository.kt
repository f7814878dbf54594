package com.ximalaya.qiqi.android.repository

import com.talreto.common.android.lib.util.attemptGetResponseBody
import com.ximalaya.qiqi.android.model.info.UserInfo
import com.ximalaya.qiqi.android.network.NetworkApi
import io.reactivex.Observable

/**
 * The child's profile on the server: the setup screen sends birthday ("yyyy-MM-dd"), gender
 * ("boy"/"girl") and nickname, then reads the stored profile back.
 */
object UserInfoRepository {

    fun updateUserInfo(birthday: String, gender: String, nickname: String) =
        NetworkApi.updateBabyProfile(nickname = nickname, userSex = gender, birthday = birthday)
            .attemptGetResponseBody()

    /** Fails with IllegalStateException when the server answers without a profile. */
    fun getUserInfo(): Observable<UserInfo> =
        NetworkApi.fetchUserInfo()
            .attemptGetResponseBody()
            .map { it.data ?: throw IllegalStateException("user info is empty") }
}
