package loginstate

import account2.AccountManager
import com.ximalaya.ting.kid.data.model.account.Account
import com.ximalaya.ting.kid.data.model.account.Child

/**
 * Passes the login service's news to the account store: a list of bound third-party accounts
 * replaces the stored one (notify: whether listeners hear of it); a null list reports the login
 * state, and a logged-out state ends the stored session. A finished login hands over the
 * default child, which becomes the signed-in account's child.
 */
object LoginStateNotifier {
    @JvmStatic
    fun notifyLoginState(bindInfo: List<Account.ThirdPartyUserInfo>?, flag: Boolean) {
        val accountManager = AccountManager.getInstance()
        if (bindInfo != null) {
            accountManager.updateBindStatus(bindInfo, flag)
        } else if (!flag && accountManager.isLoggedIn) {
            accountManager.logout()
        }
    }

    @JvmStatic
    fun notifyChild(child: Child) {
        val accountManager = AccountManager.getInstance()
        accountManager.setDefaultChild(child)
        if (accountManager.currentAccount != null) {
            accountManager.updateChildren(arrayListOf(child), true)
        }
    }
}
