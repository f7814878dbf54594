/*
 * Runs the client side of each login flow and reports results to a LoginResultHandler.
 * performLogin is the entry point: it picks password login (types 0 and -1), SMS code login (type
 * 6), or a third-party authenticator for any other type. Third-party results go through
 * loginWithAuthCode. For type 4 it exchanges an auth code for a key; for other types it exchanges
 * an access token. loginWithKey then trades that key for the login model. Every request uses
 * whatever loginConfig holds, which is null until setLoginConfig runs.
 */
package com.ximalaya.ting.android.loginservice;

import callback.ResultCallback;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.ximalaya.ting.android.host.manager.login.model.LoginInfoModelNew;
import com.ximalaya.ting.android.loginservice.bindstrategy.AuthorizationInfo;

import java.util.HashMap;
import java.util.Map;

public class LoginManager {
    /**
     * Shared by every flow on the singleton and passed to each LoginRequest call.
     */
    public logincore.LoginConfig loginConfig;
    public static class Holder{
        public static final LoginManager INSTANCE = new LoginManager();
        public static LoginManager getInstance(){
            return INSTANCE;
        }
    }

    public static LoginManager getInstance() {
        return Holder.getInstance();
    }


    /**
     * The Context is not kept. Only the config is stored, replacing any earlier one.
     */
    public void setLoginConfig(Context context, logincore.LoginConfig loginConfig) {
        this.loginConfig = loginConfig;
    }

    public logincore.LoginConfig getLoginConfig() {
        return loginConfig;
    }

    /**
     * @param loginParamsInfo into params { accessToken, refreshToken, expireIn, openId }
     */
    public final void loginByAccessToken(final int thirdPartyId, final XmLoginInfo loginParamsInfo,
                                    final LoginResultHandler resultHandler) {
        // loginParamsInfo is dereferenced here, so it must not be null. The token fields are added
        // only when authInfo exists, and refreshToken, expireIn and openId only when they are
        // non-empty.
        final Map<String, String> params = new HashMap<>();
        // The id goes through LoginSettings.mapThirdPartyId. With no mapping for 2 the value is 2;
        // after addIdMappings({2: 9}) it is 9.
        params.put("thirdpartyId", "" + LoginSettings.mapThirdPartyId(thirdPartyId));
        if (loginParamsInfo.authInfo != null) {
            params.put("accessToken", loginParamsInfo.authInfo.getAccess_token());
            if (!TextUtils.isEmpty(loginParamsInfo.authInfo.getRefreshToken())) {
                params.put("refreshToken", loginParamsInfo.authInfo.getRefreshToken());
            }
            if (!TextUtils.isEmpty(loginParamsInfo.authInfo.getExpires_in())) {
                params.put("expireIn", loginParamsInfo.authInfo.getExpires_in());
            }
            if (!TextUtils.isEmpty(loginParamsInfo.authInfo.getOpenid())) {
                params.put("openId", loginParamsInfo.authInfo.getOpenid());
            }
        }

        // The raw thirdPartyId, not the mapped one, is passed alongside the params.
        LoginRequest.requestAuthorization(loginConfig,
                thirdPartyId, params, new ResultCallback<AuthorizationInfo>() {
                    @Override
                    public void onSuccess(@Nullable AuthorizationInfo response) {
                        // Only a non-null response with code 0 continues. Its key is exchanged
                        // through handleBindKey, using LoginUtils.mapErrorCode(thirdPartyId) as
                        // the login type, so id 2 becomes type 6 and an unlisted id becomes 100.
                        if (response != null && response.getCode() == 0) {
                            handleBindKey(LoginUtils.mapErrorCode(thirdPartyId), response.getKey(), loginParamsInfo, resultHandler);
                        } else {
                            if (resultHandler != null) {
                                if (response == null) {
                                    // A null body is reported as code -1.
                                    resultHandler.onError(new logincore.LoginError(-1, "请求异常"));
                                } else {
                                    resultHandler.onError(new logincore.LoginError(response.getCode(), response.getMsg()));
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        if (resultHandler != null) {
                            resultHandler.onError(new logincore.LoginError(code, message));
                        }
                    }
                });
    }

    /**
     * Only the key is sent. loginParamsInfo is not part of the request; it is handed back with the
     * response to onLoginResult, so the handler gets both.
     */
    public final void loginWithKey(int loginType, String key, final XmLoginInfo loginParamsInfo,
                              final LoginResultHandler resultHandler) {
        final Map<String, String> params = new HashMap<>();
        params.put("key", key);

        LoginRequest.loginWithStrategy(loginType,
                loginConfig, params, new ResultCallback<LoginInfoModelNew>() {
                    @Override
                    public void onSuccess(@Nullable LoginInfoModelNew response) {
                        if (resultHandler != null) {
                            // The response is forwarded as is, even when null.
                            resultHandler.onLoginResult(response, loginParamsInfo);
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        if (resultHandler != null) {
                            resultHandler.onError(new logincore.LoginError(code, message));
                        }
                    }

                    // onFailure already carries a LoginError and forwards it unchanged, while
                    // onError builds one from code and message.
                    @Override
                    public void onFailure(logincore.LoginError error) {
                        if (resultHandler != null) {
                            resultHandler.onError(error);
                        }
                    }
                });
    }

    /**
     * Single funnel into loginWithKey for both the access-token and auth-code paths.
     */
    private void handleBindKey(int loginType, String key, final XmLoginInfo loginParamsInfo,
                               final LoginResultHandler resultHandler) {
        loginWithKey(loginType, key, loginParamsInfo, resultHandler);
    }

    public final void loginWithAuthCode(final int loginType, final XmLoginInfo loginParamsInfo,
                                   final LoginResultHandler resultHandler) {
        // Type 4 sends the authenticator's back code through the bind-authorization request and
        // then logs in with type 5, the same value mapErrorCode gives for 4. Every other type goes
        // through loginByAccessToken.
        if (loginType == 4) {
            final Map<String, String> params = new HashMap<>();
            params.put("thirdpartyId", "" + LoginSettings.mapThirdPartyId(loginType));
            // This path requires loginParamsInfo.authInfo to be set, since it is read without a
            // null check.
            params.put("code", loginParamsInfo.authInfo.getBackCode());

            LoginRequest.requestBindAuthorization(loginConfig,
                    loginType, params, new ResultCallback<AuthorizationInfo>() {
                        @Override
                        public void onSuccess(@Nullable AuthorizationInfo response) {
                            if (response != null && response.getCode() == 0) {
                                handleBindKey(5, response.getKey(), loginParamsInfo, resultHandler);
                            } else {
                                if (resultHandler != null) {
                                    if (response == null) {
                                        resultHandler.onError(new logincore.LoginError(-1, "请求异常"));
                                    } else {
                                        resultHandler.onError(new logincore.LoginError(response.getCode(), response.getMsg()));
                                    }
                                }
                            }
                        }

                        @Override
                        public void onError(int code, String message) {
                            if (resultHandler != null) {
                                resultHandler.onError(new logincore.LoginError(code, message));
                            }
                        }
                    });
        } else {
            loginByAccessToken(loginType, loginParamsInfo, resultHandler);
        }
    }

    /**
     * onStart fires first whenever errorCallback is non-null, even if the activity check then ends
     * the call.
     */
    public final void performLogin(int loginType, logincore.ThirdPartyAuthenticator authenticator, FragmentActivity activity, XmLoginInfo.InputLoginInfo loginInfo, final logincore.ErrorCallback errorCallback) {
        if (errorCallback != null) {
            errorCallback.onStart();
        }

        // A null or finishing activity ends the call with code 1 before any request is made.
        if (activity == null || activity.isFinishing()) {
            if (errorCallback != null) {
                errorCallback.onError(new logincore.LoginError(1, "activity不能为空！"));
            }
            return;
        }
        // errorCallback must be a LoginResultHandler or null for this cast to succeed. When it is
        // null, every later result is dropped.
        final LoginResultHandler resultHandler = (LoginResultHandler) errorCallback;

        // Types 0 and -1 are both password logins; -1 also sends the name as email_value.
        if (loginType == 0 || loginType == -1) {
            final Map<String, String> params = new HashMap<>();
            params.put("account", loginInfo.getName());
            params.put("password", loginInfo.getPass());
            // The typed account and password are kept in an XmLoginInfo that comes back with the
            // result; it is not sent.
            final XmLoginInfo xmLoginInfo = new XmLoginInfo();
            xmLoginInfo.normalLoginInfo = new XmLoginInfo.NormalLoginInfo(params.get("account"), params.get("password"));

            if (loginType == -1) {
                params.put("email_value", loginInfo.getName());
            }

            LoginRequest.loginByPassword(activity, loginConfig, params, new ResultCallback<LoginInfoModelNew>() {
                @Override
                public void onSuccess(@Nullable LoginInfoModelNew response) {
                    if (resultHandler != null) {
                        resultHandler.onLoginResult(response, xmLoginInfo);
                    }
                }

                @Override
                public void onError(int code, String message) {
                    if (resultHandler != null) {
                        resultHandler.onError(new logincore.LoginError(code, message));
                    }
                }
            });
        } else if (loginType == 6) {
            // An encrypted mobile takes precedence over the plain one. If both are empty, no
            // mobile field is sent, but the code from getPass is always sent.
            final Map<String, String> params = new HashMap<>();
            if (!TextUtils.isEmpty(loginInfo.getEncryptedName())) {
                params.put("encryptedMobile", loginInfo.getEncryptedName());
            } else if (!TextUtils.isEmpty(loginInfo.getName())) {
                params.put("mobile", loginInfo.getName());
            }
            params.put("code", loginInfo.getPass());

            final XmLoginInfo xmLoginInfo = new XmLoginInfo();
            // params.get("mobile") is null when the encrypted mobile was used, so normalLoginInfo
            // then holds a null name.
            xmLoginInfo.normalLoginInfo = new XmLoginInfo.NormalLoginInfo(params.get("mobile"), params.get("code"));

            // Verification is only the first request. SmsVerifyCallback then exchanges the
            // returned biz key for a login through SmsKeyCallback.
            LoginRequest.verifySms(loginConfig, params,
                    new SmsVerifyCallback(this, loginInfo, resultHandler, xmLoginInfo));
        } else {
            // With no authenticator, the call returns after onStart and reports nothing else.
            if (authenticator != null) {
                authenticator.authenticate(activity, loginInfo, new logincore.ThirdPartyAuthenticator.AuthenticatorCallback() {
                    @Override
                    public void onError(logincore.LoginError error) {
                        if (resultHandler != null) {
                            resultHandler.onError(error);
                        }
                    }

                    @Override
                    public void onSuccess(XmLoginInfo loginInfo) {
                        // The XmLoginInfo produced by the authenticator, not the input, carries
                        // the auth data into loginWithAuthCode.
                        handleLoginWithInfo(loginType, loginInfo, resultHandler);
                    }
                });
            }
        }
    }

    /**
     * Plain-mobile SMS login: type 6 with no authenticator.
     */
    public void loginByMobile(FragmentActivity activity, String mobile, String code, logincore.ErrorCallback errorCallback) {
        performLogin(6, null, activity,
                new XmLoginInfo.InputLoginInfo(mobile, code), errorCallback);
    }

    public void loginByEncryptedMobile(FragmentActivity activity, String mobile, String code, logincore.ErrorCallback errorCallback) {
        final XmLoginInfo.InputLoginInfo inputLoginInfo = new XmLoginInfo.InputLoginInfo(mobile, code);
        // performLogin sends encryptedMobile whenever getEncryptedName is non-empty, and the plain
        // mobile otherwise.
        inputLoginInfo.setEncryptedPhone(mobile, code);
        performLogin(6, null, activity,
                inputLoginInfo, errorCallback);
    }

    public void loginByType(int loginType, logincore.LoginAuthProvider authProvider, FragmentActivity activity, logincore.ErrorCallback errorCallback) {
        // Passes null login input, and authProvider is dereferenced, so it must not be null. The
        // authenticator is looked up for the same loginType.
        performLogin(loginType, authProvider.getAuthenticator(loginType), activity, null, errorCallback);
    }

    /**
     * Bridges the authenticator's success callback into loginWithAuthCode.
     */
    private void handleLoginWithInfo(int loginType, XmLoginInfo loginParamsInfo, LoginResultHandler resultHandler) {
        loginWithAuthCode(loginType, loginParamsInfo, resultHandler);
    }
}
