/*
 * Declares the sign-in operations in one interface. Apart from formatting a phone number and
 * converting an error code, which return their answer at once, every method returns nothing and
 * hands its result to a callback.
 */
package lb

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.galtefen.android.loginbusiness.callback.LoginCallback
import com.galtefen.android.loginbusiness.callback.PreVerifyCallback
import com.galtefen.android.loginbusiness.callback.PreVerifyCallback2
import com.ximalaya.ting.android.loginservice.model.BindStatusResult
import callback.ResultCallback

/**
 * The app's sign-in service: login state and third-party bind status, quick (one-key) login,
 * phone and SMS-code login, third-party login and phone binding.
 */
interface LoginService {
    fun formatPhoneWithCode(countryCode: String?, phoneNumber: String?): String?

    fun queryLoginState(callback: ResultCallback<Boolean>)

    fun getBindStatus(callback: ResultCallback<BindStatusResult>)

    fun convertErrorCode(src: Int): Int

    fun initQuickLogin(context: Context, isTestEnv: Boolean, callBack: PreVerifyCallback)

    /**
     * The callback here may be null, as in verifySmsAndLoginOnly3rd and the phone and third-party
     * logins below; queryLoginState, getBindStatus and quickLogin require theirs.
     */
    fun bindPhone(mobile: String?, smsCode: String?, bizKey: String?, forceBind: Boolean, callback: ResultCallback<String>?)

    fun verifySmsAndLoginOnly3rd(phoneCipher: String?, smsCode: String?, bizKey: String?, callback: ResultCallback<String>?)

    fun quickLogin(context: Context, callBack: LoginCallback)

    fun loginWithPhone(activity: FragmentActivity?, isQuickLogin: Boolean, phoneNumber: String?, smsCode: String?, callBack: LoginCallback?)

    /**
     * Takes the same parameters as loginWithPhone, and the activity may be null.
     */
    fun loginWithPhoneAndCode(activity: FragmentActivity?, isQuickLogin: Boolean, phoneNumber: String?, smsCode: String?, callBack: LoginCallback?)

    fun loginWithThirdParty(isQuickLogin: Boolean, plusThirdPartyId: Int, activity: FragmentActivity?, callBack: LoginCallback?)

    fun preloadVerify(context: Context, callback: PreVerifyCallback2)
}
