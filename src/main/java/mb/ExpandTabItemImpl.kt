package mb

import login.wechat.WeChatLogin
import logincore.LoginAuthProvider
import logincore.ThirdPartyAuthenticator

/**
 * The third-party logins the app offers: WeChat (login type 4, the one LoginManager exchanges an
 * authorization code for). Other types have no authenticator.
 */
class ExpandTabItemImpl : LoginAuthProvider {
    override fun getAuthenticator(loginType: Int): ThirdPartyAuthenticator? {
        return if (loginType == 4) WeChatLogin() else null
    }
}
