package hf;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.ximalaya.ting.android.loginservice.XmLoginInfo;

import logincore.LoginError;
import logincore.ThirdPartyAuthenticator;

/**
 * A third-party login: authenticate keeps the callback and starts the platform's own login
 * (doLogin); the platform's answer comes back through onLoginSuccess or onLoginError.
 */
public abstract class LoginBase implements ThirdPartyAuthenticator {
    private AuthenticatorCallback callback;

    public abstract void doLogin(Activity activity);

    @Override
    public void authenticate(FragmentActivity activity, XmLoginInfo.InputLoginInfo loginInfo, AuthenticatorCallback callback) {
        this.callback = callback;
        doLogin(activity);
    }

    public void onLoginSuccess(XmLoginInfo loginInfo) {
        if (callback != null) {
            callback.onSuccess(loginInfo);
        }
    }

    public void onLoginError(LoginError error) {
        if (callback != null) {
            callback.onError(error);
        }
    }
}
