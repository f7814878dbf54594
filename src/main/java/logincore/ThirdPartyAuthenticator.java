package logincore;

import androidx.fragment.app.FragmentActivity;

import com.ximalaya.ting.android.loginservice.XmLoginInfo;

/** Gets a third-party platform's authorization (e.g. a WeChat code) for a login. */
public interface ThirdPartyAuthenticator {
    void authenticate(FragmentActivity activity, XmLoginInfo.InputLoginInfo loginInfo, AuthenticatorCallback callback);

    interface AuthenticatorCallback {
        void onError(LoginError error);

        void onSuccess(XmLoginInfo loginInfo);
    }
}
