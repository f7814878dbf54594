/*
 * Signs a user in with phone and SMS code, then brings the account into a usable state: it saves
 * the returned login info, records third-party bind status, and makes sure at least one child
 * exists. The phone login goes to LoginManager through LoginCallbackWrapperForLogin, which is
 * handed this service and the isSso flag. Bind status is fetched through the shared login config,
 * and each entry is turned into an Account.ThirdPartyUserInfo. Child loading may add a default
 * child from the config provider and reload once. All results are written into the shared
 * accountService and into Store.Login.
 */
package com.ximalaya.qiqi.android.container.userCenter.login

import android.util.Log
import androidx.fragment.app.FragmentActivity
import com.ximalaya.qiqi.android.model.Store
import com.ximalaya.ting.android.host.manager.login.model.LoginInfoModelNew
import com.ximalaya.ting.android.loginservice.LoginSettings
import com.ximalaya.ting.android.loginservice.LoginRequest
import com.ximalaya.ting.android.loginservice.LoginManager
import com.ximalaya.ting.android.loginservice.base.IDataCallBackUseLogin
import com.ximalaya.ting.android.loginservice.model.BindStatusResult
import com.ximalaya.ting.kid.data.model.account.Account
import com.ximalaya.ting.kid.data.model.account.Child
import com.ximalaya.ting.kid.domain.service.AccountService
import com.ximalaya.ting.kid.domain.service.TingService

/**
 * Both dependencies are optional. Without accountService, account updates are skipped silently and
 * loadAccount invokes neither callback. Without configProvider, no default child is ever added.
 */
internal class LoginServiceImpl(
    private val accountService: AccountService? = null,
    private val configProvider: ILoginConfigProvider? = null
) : LoginCommonService {

    companion object {
        private const val TAG = "LoginService"
    }

    /**
     * @param smsCode 验证码
     */
    override fun loginWithPhone(
        fragmentActivity: FragmentActivity?,
        isSso: Boolean,
        phone: String?,
        smsCode: String?,
        callback: LoginCallback?
    ) {
        Log.d(TAG, "loginWithPhone >>> phone=$phone")
        // The wrapper gets this instance and isSso along with the caller's callback, so the result
        // handling has access to the internal methods below.
        LoginManager.getInstance().loginByMobile(
            fragmentActivity,
            phone,
            smsCode,
            LoginCallbackWrapperForLogin(callback, this, isSso)
        )
    }

    /**
     * Maps a login flag through LoginSettings; the bind-status mapping below calls it with
     * flags 4 and 2.
     */
    override fun getKidThirdId(loginType: Int): Int {
        return LoginSettings.mapThirdPartyId(loginType)
    }

    override fun getBindStatus(callback: IDataCallBackUseLogin<BindStatusResult>?) {
        Log.d(TAG, "getBindStatus  >>> ")
        // No extra parameters are added; the request goes through the shared login config.
        LoginRequest.queryBindStatus(LoginManager.getInstance().loginConfig, emptyMap(), callback)
    }

    /**
     * 拉取当前账号相关信息
     */
    internal fun pull3rdPartyBindInfo(loginInfoModel: LoginInfoModelNew?, pullDoneAction: () -> Unit) {
        Log.d(TAG, "pull3rdPartyBindInfo >>> ret=${loginInfoModel?.ret}")
        // A null model, or one with ret 20004, skips the account update. pullDoneAction runs
        // exactly once on either branch.
        if (loginInfoModel == null || loginInfoModel.ret == 20004) {
            pullDoneAction()
        } else {
            updateAccountInfo(loginInfoModel)
            pullDoneAction()
        }
    }

    /**
     * 加载孩子列表
     *
     * @param isSso 是否是第三方登陆
     * @param success 孩子加载成功
     * @param error 加载失败
     */
    internal fun loadAccount(
        isSso: Boolean,
        success: (childId: String?) -> Unit,
        error: (first: Int, second: String?) -> Unit
    ) {
        Log.d(TAG, "loadAccount >>> isSso=$isSso ")
        // If accountService is null, nothing is loaded and neither success nor error is ever
        // called.
        if (accountService != null) {
            accountService.loadChildren(object : TingService.BaseCallback<Void?>() {
                override fun doOnSuccess(child: Void?) {
                    Log.d(TAG, "loadAccount doOnSuccess >>> ")
                    // When the account already has children, success gets null rather than a child
                    // id.
                    if (accountService.children != null && accountService.children.size != 0) {
                        Log.d(TAG, "loadAccount doOnSuccess >>> children is not empty, return")
                        success.invoke(null)
                    } else {
                        // 没有孩子时添加一个默认的child
                        configProvider?.getDefaultChild()?.let { addDefaultChild(isSso, it, success, error) }
                            ?: run {
                                // This path runs only when there is no provider or it returns no
                                // default child. Third-party logins then still succeed with an
                                // empty child list, while phone logins fail with -1.
                                if (isSso) {
                                    Log.d(TAG, "loadAccount doOnSuccess >>> children is empty, return due to isSso")
                                    success.invoke(null)
                                } else {
                                    error.invoke(-1, null)
                                }
                            }
                    }
                }

                override fun doOnError(throwable: Throwable?) {
                    Log.d(TAG, "loadAccount doOnError >>> error=${throwable?.message}")
                    // A failed child load logs the account out before reporting -1 with no
                    // message.
                    accountService.logout(null)
                    error.invoke(-1, null)
                }
            })
        }
    }

    /**
     * Copies the login result into a BasicInfo and stores it in two places. Store.Login.basicInfo
     * is set even when accountService is null. setPwd is the inverse of toSetPwd, so toSetPwd =
     * true gives setPwd = false.
     */
    internal fun updateAccountInfo(loginInfoModel: LoginInfoModelNew?) {
        loginInfoModel?.apply {
            val basicInfo = Account.BasicInfo().apply {
                setPwd = !loginInfoModel.toSetPwd
                mPhone = loginInfoModel.mobileMask
                token = loginInfoModel.token
                // uid is converted to Long before it is stored.
                uid = loginInfoModel.uid.toLong()
            }
            accountService?.updateAccount(basicInfo)
            Store.Login.basicInfo = basicInfo
        }
    }

    /**
     * 获取三方账号信息以及账号绑定状态
     * @param reloadImmediately 获取完绑定状态后，是否立马重新加载数据
     */
    internal fun getBindStatusWhenLoginSuccess(reloadImmediately: Boolean, pullDoneAction: () -> Unit) {
        Log.d(TAG, "getBindStatusWhenLoginSuccess >>>> ")
        getBindStatus(object : IDataCallBackUseLogin<BindStatusResult> {
            override fun onSuccess(bindStatusResult: BindStatusResult?) {
                Log.d(TAG, "getBindStatusWhenLoginSuccess onSuccess >>>")
                // A missing bindStatuses list is passed on as null, the same as a request error.
                // In every case pullDoneAction runs once, after update3rdBindInfo.
                if (bindStatusResult?.bindStatuses != null) {
                    // 3rd info  有可能没有三方信息
                    val infos = ArrayList<Account.ThirdPartyUserInfo>()
                    for (status in bindStatusResult.bindStatuses) {
                        val thirdPartyUserInfo = Account.ThirdPartyUserInfo().apply {
                            thirdpartyName = status.thirdpartyName
                            thirdpartyNickname = status.nickname
                            // Unknown provider names are not dropped. They are added with
                            // thirdpartyId -1. "tSina" gets a fixed 1 instead of going through
                            // getKidThirdId.
                            thirdpartyId = when (status.thirdpartyName) {
                                "weixin" -> getKidThirdId(4)
                                "tSina" -> 1
                                "qzone" -> getKidThirdId(2)
                                else -> -1
                            }
                        }
                        infos.add(thirdPartyUserInfo)
                    }
                    accountService?.update3rdBindInfo(infos, reloadImmediately)
                    Log.d(TAG, "3rd info loaded >>>")
                } else {
                    Log.d(TAG, "no 3rd info >>> ")
                    accountService?.update3rdBindInfo(null, reloadImmediately)
                }
                pullDoneAction()
            }

            override fun onError(code: Int, message: String?) {
                Log.d(TAG, "getBindStatusWhenLoginSuccess onError >>> code=$code message=$message")
                // An error is treated as "no third-party info", so callers continue the same way
                // either way.
                accountService?.update3rdBindInfo(null, reloadImmediately)
                pullDoneAction()
            }
        })
    }

    /**
     * 添加默认的孩子
     *
     * @param isSso 是否第三方登陆
     * @param defaultChild 默认孩子
     * @param success 添加完默认孩子之后
     * @param error 添加失败
     */
    private fun addDefaultChild(
        isSso: Boolean,
        defaultChild: Child,
        success: (childId: String?) -> Unit,
        error: (first: Int, second: String?) -> Unit
    ) {
        Log.d(TAG, "addDefaultChild isSso=$isSso defaultChild=$defaultChild")
        // With a null accountService the child is not added and neither callback fires.
        accountService?.addChild(defaultChild, object : TingService.BaseCallback<String>() {
            override fun doOnSuccess(data: String?) {
                Log.d(TAG, "addDefaultChild doOnSuccess >>> data=$data")
                // After the add, third-party logins report success with null. Phone logins pass
                // the String returned by addChild. If the list is still empty, children are loaded
                // once more.
                if (accountService?.children != null && accountService.children.size != 0) {
                    Log.d(TAG, "addDefaultChild doOnSuccess returned")
                    if (isSso) success.invoke(null) else success.invoke(data)
                } else {
                    // try to loadAccount
                    loadAccountAgain(isSso, success, error)
                }
            }

            override fun doOnError(throwable: Throwable?) {
                Log.d(TAG, "addDefaultChild doOnError error=${throwable?.message}")
                // A failed add also logs the account out before reporting -1.
                accountService?.logout(null)
                error(-1, null)
            }
        })
    }

    /**
     * 添加完默认的孩子，再次加载的逻辑
     */
    private fun loadAccountAgain(
        isSso: Boolean,
        success: (String?) -> Unit,
        error: (Int, String?) -> Unit
    ) {
        Log.d(TAG, "loadAccountAgain >>> ")
        accountService?.loadChildren(object : TingService.BaseCallback<Void?>() {
            override fun doOnSuccess(data: Void?) {
                // This second load has no further retry, so add-then-reload happens at most once
                // per loadAccount. A still-empty list ends in error -1.
                if (accountService?.children?.isNotEmpty() == true) {
                    Log.d(TAG, "loadAccountAgain doOnSuccess >>> success")
                    success.invoke(null)
                } else {
                    Log.d(TAG, "loadAccountAgain doOnSuccess >>> error due to none child")
                    error(-1, null)
                }
            }

            override fun doOnError(throwable: Throwable?) {
                Log.d(TAG, "loadAccountAgain doOnError error=${throwable?.message}")
                accountService?.logout(null)
                error(-1, null)
            }
        })
    }
}
