/*
 * Wraps several network requests whose results are written into shared StoreManager values and
 * reported through optional callbacks, plus small helpers over AccountManager's current account.
 * Each main request unwraps the body with attemptGetResponseBody and composeForApi, stores or logs
 * the data in doOnNext and reports failures in doOnError. When the caller passes a
 * CompositeDisposable, the subscription is added to it so the caller can dispose it. Every method
 * subscribes itself and returns before any data arrives. fetchUserInfo can answer from the cached
 * StoreManager value, and it repeats a second user info request on later calls until one returns
 * data.
 */
package com.ximalaya.qiqi.android.network

import account2.AccountManager
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.addTo
import com.talreto.common.android.lib.util.attemptGetResponseBody
import com.talreto.common.android.lib.util.composeForApi
import com.ximalaya.qiqi.android.model.StoreManager
import com.ximalaya.qiqi.android.model.info.UserInfo
import com.ximalaya.qiqi.android.model.judgeNeedRefreshMine
import com.ximalaya.qiqi.android.tool.HttpExceptionHandler
import io.reactivex.disposables.CompositeDisposable

object CommonServices {

    // Set once the secondary user info request has returned data, so it is only made until then
    private var userInfoFetched = false

    fun queryUserOrderInfo(
        isPreFetch: Boolean,
        onSuccess: (UserInfo) -> Unit = {},
        onError: (Throwable) -> Unit = {},
        onPreFetch: (Boolean) -> Unit = {},
        parentDis: CompositeDisposable? = null
    ) {

        NetworkApi.fetchUserPayStatus()
            .attemptGetResponseBody()
            .composeForApi()
            .doOnNext {
                UtilLog.d(
                    "CommonServices", "-----fetchUserPayInfo 111 " + it
                )
                // Only non-null data replaces the stored pay status, so an empty reply keeps the
                // previous value.
                it.data?.let { data ->
                    StoreManager.userPayStatusInfo().value = data
                }
            }.doOnError {
                UtilLog.e(
                    "CommonServices", it
                )
                // The caller's onError runs before the shared HttpExceptionHandler sees the same
                // throwable.
                onError(it)
                HttpExceptionHandler.handleHttpException(it)
            }
            .doOnSubscribe {
                // Without a parentDis the subscription is not added to any composite, so no caller
                // can dispose it.
                if (null != parentDis) {
                    it.addTo(parentDis)
                }
            }.subscribe()
    }

    /**
     * 获取用户详细信息
     */
    fun fetchUserInfo(
        useCache: Boolean = false,
        judgeUiRefresh: Boolean = false,
        onSuccess: (UserInfo) -> Unit = {},
        onError: (Throwable) -> Unit = {},
        onPreFetch: () -> Unit = {},
        parentDis: CompositeDisposable? = null
    ) {
        val cacheInfo = StoreManager.userInfo().value

        UtilLog.d("CommonServices", "-----fetchUserInfo 000 useCache $useCache ")

        // The cache is used only when both useCache is true and a value is stored. In that case
        // onPreFetch and onSuccess run synchronously, and neither network request is made,
        // including the secondary one below.
        if (useCache && cacheInfo != null) {
            onPreFetch()
            onSuccess(cacheInfo)
            return
        }

        NetworkApi.fetchUserInfoDetail()
            .attemptGetResponseBody()
            .composeForApi()
            .doOnNext {
                UtilLog.d("CommonServices", "-----getUserInfo $it")
                val data = it.data
                data?.let {
                    // With judgeUiRefresh false this is always true. With it true, the data is
                    // stored only when judgeNeedRefreshMine accepts it against the current stored
                    // value. Otherwise nothing is stored and neither callback runs.
                    if (!judgeUiRefresh || judgeUiRefresh && judgeNeedRefreshMine(
                            data, StoreManager.userInfo().value
                        )
                    ) {
                        StoreManager.userInfo().value = data

                        // Inside with, it is still the fetched data; a null current account or
                        // basicInfo skips both assignments.
                        with(AccountManager.getInstance().currentAccount?.basicInfo) {
                            this?.nickname = it.nickname
                            this?.avatarUrl = it.headerUrl
                        }

                        onSuccess(it)
                    }
                } ?: kotlin.run {
                    UtilLog.e("CommonServices", "fetchUserInfo: data is null")
                    onError(IllegalStateException("fetchUserInfo: data is null"))
                }
            }.doOnError {
                UtilLog.e("CommonServices", it)
                onError(it)
                HttpExceptionHandler.handleHttpException(it)
            }
            .doOnSubscribe {
                if (null != parentDis) {
                    it.addTo(parentDis)
                }
            }
            .subscribe()

        // Only the presence of data matters here: a failed or empty reply leaves the flag false,
        // so the next fetchUserInfo call sends this request again.
        if (!userInfoFetched) {
            NetworkApi.fetchUserInfo()
                .attemptGetResponseBody()
                .composeForApi()
                .doOnNext {
                    if (it.data != null) {
                        userInfoFetched = true
                    }
                }.doOnError {

                }
                .doOnSubscribe {

                }.subscribe()
        }


    }

    fun queryBenefitByType(
        onPreExecute: () -> Unit = {},
        onError: () -> Unit = {},
        parentDis: CompositeDisposable? = null
    ) {

        NetworkApi.fetchFastReadBenefits()
            .attemptGetResponseBody()
            .composeForApi { onPreExecute() }
            .doOnNext { response ->
                val data = response.data
                data?.let { fastReadBenefitInfo ->
                    StoreManager.fastReadBenefitInfo().value = fastReadBenefitInfo
                } ?: kotlin.run {
                    // Missing data reaches the same onError as a failed request, and the stored
                    // benefit info stays unchanged.
                    onError()
                }
            }.doOnError {
                UtilLog.e("CommonServices", "----onError $it")
                onError()
            }.doOnSubscribe {
                if (null != parentDis) {
                    it.addTo(parentDis)
                }
            }
            .subscribe()
    }

    /** The signed-in account a login flow runs for; it stays current while the same uid is signed in. */
    class LoginAccount(private val uid: Long) {
        fun uid(): Long = uid

        /**
         * Compares against whichever account is current at call time, so a null current account
         * gives false.
         */
        fun isCurrent(): Boolean = AccountManager.getInstance().currentAccount?.id == uid
    }

    /** The signed-in account, or null when no one (or no valid uid) is signed in. */
    fun currentAccount(): LoginAccount? =
        AccountManager.getInstance().currentAccount?.id?.takeIf { it > 0L }?.let { LoginAccount(it) }

    /** A nickname the login brought (blank ones are ignored) becomes the signed-in account's. */
    fun updateNickname(nickname: String?) {
        if (nickname.isNullOrBlank()) return
        // Does nothing when no account or basicInfo is present.
        AccountManager.getInstance().currentAccount?.basicInfo?.nickname = nickname
    }
}
