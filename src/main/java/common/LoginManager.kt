package common

import account2.AccountManager
import com.ximalaya.ting.kid.data.model.account.Account

/**
 * The launcher's view of the login: logged in is what the account manager says (an account with
 * a child); a stored basic info is handed to it when the app starts with a login.
 */
class LoginManager private constructor() {

    companion object {
        private val INSTANCE = LoginManager()

        @JvmStatic
        fun instance(): LoginManager = INSTANCE
    }

    fun isLoggedIn(): Boolean = AccountManager.getInstance().isLoggedIn()

    fun saveBasicInfo(info: Account.BasicInfo) {
        AccountManager.getInstance().login(info)
    }
}
