/*
 * Connects an external login service to the app. createLoginConfig registers an HTTP bridge with
 * that service once, then returns a new client config on every call. createLoginCallback turns the
 * service's events into account, store, header and broadcast updates, and into LoginStateNotifier
 * calls. getConfigProvider stays null until createLoginConfig has run once.
 */
package com.ximalaya.qiqi.android.container.usercenter.login

import android.content.Intent
import account2.AccountManager
import com.talreto.common.android.lib.network.QHttpClient
import com.albera.xmdisney.module.bootstrap.CocosBusinessDataPrefetch
import com.galtefen.android.loginbusiness.callback.LoginUiCallback
import com.ximalaya.qiqi.android.MainApplication
import com.ximalaya.qiqi.android.model.Store
import com.ximalaya.qiqi.android.model.StoreManager
import com.ximalaya.qiqi.android.startup.HttpClientStartup
import com.ximalaya.qiqi.android.tool.DisplayMode
import com.ximalaya.ting.android.host.manager.login.model.LoginInfoModelNew
import com.ximalaya.ting.android.loginservice.LoginSettings as ThirdPartyIdConverter
import com.ximalaya.ting.android.loginservice.base.LoginException
import com.ximalaya.ting.android.loginservice.model.BindStatus
import com.ximalaya.ting.kid.data.model.account.Account
import com.ximalaya.ting.kid.data.model.account.Child
import inject.ApiEnv
import logincore.LoginConfig
import loginmodel.RiskModel as ClientConfig
import event.Event
import loginstate.LoginStateNotifier

object LoginManager {

  /**
   * Doubles as the "already registered" flag: it is set once and never cleared here.
   */
  private var configProvider: LoginConfigProvider? = null

  @JvmStatic
  fun createLoginConfig(): ClientConfig {
    // Only the first call registers the bridge; later calls reuse the provider.
    if (configProvider == null) {
      val mContext = MainApplication.getInstance()
      this.configProvider = LoginConfigProviderImpl(mContext)
      com.ximalaya.ting.android.loginservice.LoginManager.getInstance()
        .setLoginConfig(mContext, object : LoginConfig {
          @Throws(LoginException::class)
          override fun post(url: String, params: MutableMap<String, String>?): String? {
            // Both GET and POST from the login service go through the provider's HTTP methods.
            return configProvider?.httpPost(url, params as Map<String?, String?>?)
          }

          override fun getContext(): MainApplication {
            return MainApplication.getInstance()
          }

          @Throws(LoginException::class)
          override fun get(url: String, params: MutableMap<String, String>?): String? {
            return configProvider?.httpGet(url, params as Map<String?, String?>?)
          }
        })
    }
    val runtimeInfo =
      ApiEnv.getInstance(MainApplication.getInstance()).getRuntimeInfo()
    // Built anew on each call, so it carries the current device id, HTTP client, cookie, user
    // agent and user id; the user id is null if the provider returns none.
    return ClientConfig(
      MainApplication.getInstance(),
      DisplayMode.isModeOne(),
      runtimeInfo.clientInfo.getDeviceId(),
      DisplayMode.isModeOne(),
      QHttpClient.getHttpClient(),
      QHttpClient.getCookie(),
      QHttpClient.getUserAgent(),
      this.configProvider?.getUserId()
    )
  }

  @JvmStatic
  fun createLoginCallback(): LoginUiCallback {
    return object : LoginUiCallback {
      override fun onLoggedInChanged(isLoggedIn: Boolean) {
        LoginStateNotifier.notifyLoginState(null, isLoggedIn)
      }

      override fun onLoginInfo(limn: LoginInfoModelNew?) {
        limn?.let {
          val basicInfo = Account.BasicInfo()
          // Inverted: toSetPwd true means no password has been set yet.
          basicInfo.setPwd = !it.toSetPwd
          basicInfo.mPhone = it.mobileMask
          basicInfo.token = it.token
          basicInfo.uid = it.uid
          // Read before login() replaces the current account, so the old and new ids can be
          // compared.
          val previousUserId = AccountManager.getInstance()?.currentAccount?.id
          AccountManager.getInstance()?.login(basicInfo)
          // A first login (no previous id) counts as a change; previous 100 and new 100 gives
          // false, so the prefetch and the refresh event below are skipped.
          val userIdChanged = previousUserId == null || previousUserId != basicInfo.uid
          if (userIdChanged) {
            CocosBusinessDataPrefetch.onAccountIdentityChanged()
          }
          Store.Login.basicInfo = basicInfo
          HttpClientStartup.refreshHeaders(MainApplication.getInstance())
          if (userIdChanged) {
            // Posted only after Store and the headers hold the new info.
            StoreManager.cocosPrefetchTargetRefreshEvent().postValue(Event(Unit))
          }
          // Sent on every login info received, whether or not the user changed.
          MainApplication.getInstance().sendBroadcast(
            Intent("com.ximalaya.qiqi.android.login_info_change")
          )
        }
      }

      /**
       * A null list and null entries are skipped; an empty result is still passed to
       * notifyLoginState.
       */
      override fun onBindStatuses(bindStatusList: List<BindStatus?>?, refresh: Boolean) {
        val info = mutableListOf<Account.ThirdPartyUserInfo>()
        bindStatusList.orEmpty().filterNotNull().forEach {
          val thirdPartyUserInfo = Account.ThirdPartyUserInfo()
          thirdPartyUserInfo.thirdpartyName = it.thirdpartyName
          thirdPartyUserInfo.thirdpartyNickname = it.nickname
          // "tSina" is a fixed 1 without mapping, and any other name gets -1.
          thirdPartyUserInfo.thirdpartyId =
            when (it.thirdpartyName) {
              "qzone" -> {
                ThirdPartyIdConverter.mapThirdPartyId(2)
              }
              "tSina" -> {
                1
              }
              "weixin" -> {
                ThirdPartyIdConverter.mapThirdPartyId(4)
              }
              else -> {
                -1
              }
            }
          info.add(thirdPartyUserInfo)
        }
        LoginStateNotifier.notifyLoginState(info, refresh)
      }

      override fun onLoginDone() {
        // Notifies with a new, empty Child.
        LoginStateNotifier.notifyChild(Child())
      }

    }
  }

  @JvmStatic
  fun getConfigProvider(): LoginConfigProvider? {
    return configProvider
  }
}
