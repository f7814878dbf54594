/*
 * Declares the SMS-code requests of the phone flows. Each send takes the host activity, the phone
 * and a ResultCallback of BaseResponse, all of which may be null.
 */
package service

import androidx.fragment.app.FragmentActivity
import callback.ResultCallback
import com.ximalaya.ting.android.loginservice.BaseResponse
import com.ximalaya.ting.android.loginservice.LoginStepListener
import java.lang.ref.WeakReference

/** Sends the SMS codes of login, binding a new phone and verifying the bound one. */
interface VerifyCodeService {
    fun sendVerifyCode2Login(activity: FragmentActivity?, phone: String?, resultCallback: ResultCallback<BaseResponse>?)

    /**
     * Takes the country code apart from the number, and its answer may be null.
     */
    fun formatPhoneNumber(phoneCountryCode: String?, phone: String?): String?

    fun sendVerifyCodeWithCipher2Login(activity: FragmentActivity?, phone: String?, resultCallback: ResultCallback<BaseResponse>?)

    fun sendVerifyCode2Bind(activity: FragmentActivity?, phone: String?, resultCallback: ResultCallback<BaseResponse>?)

    fun sendVerifyCode2Verify(activity: FragmentActivity?, phone: String?, resultCallback: ResultCallback<BaseResponse>?)

    /**
     * The step listener is held by weak reference, so passing it here does not keep it alive.
     */
    fun release(listener: WeakReference<LoginStepListener>)
}
