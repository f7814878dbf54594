/*
 * Handles the SMS code verification response and, on success, starts a second request that logs in
 * with the returned biz key. It keeps the original input so the same mobile field, encrypted or
 * plain, is sent again. It passes itself to SmsKeyCallback, which reads its callback and loginInfo
 * fields to finish the flow.
 */
package com.ximalaya.ting.android.loginservice;

import callback.ResultCallback;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.ximalaya.ting.android.loginservice.model.VerifySmsResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * 校验短信回调
 */
public class SmsVerifyCallback implements ResultCallback<VerifySmsResponse> {
    private final XmLoginInfo.InputLoginInfo inputInfo;
    private final LoginManager loginManager;
    /**
     * Package-private so SmsKeyCallback can report through the same handler and XmLoginInfo.
     */
    final LoginResultHandler callback;
    final XmLoginInfo loginInfo;

    public SmsVerifyCallback(LoginManager mgr, XmLoginInfo.InputLoginInfo input, LoginResultHandler resultHandler, XmLoginInfo loginInfo) {
        this.loginManager = mgr;
        inputInfo = input;
        this.callback = resultHandler;
        this.loginInfo = loginInfo;
    }

    @Override
    public void onSuccess(@Nullable VerifySmsResponse response) {
        // Continues only on ret 0 with a non-empty biz key. For example, ret 0 with an empty key
        // is reported as error code 0 with the server message, or the fallback text if that
        // message is empty.
        if (response == null || response.getRet() != 0 || TextUtils.isEmpty(response.getBizKey())) {
            if (callback != null) {
                if (response != null) {
                    callback.onError(new logincore.LoginError(response.getRet(),
                            TextUtils.isEmpty(response.getMsg()) ? "服务端错误" : response.getMsg()));
                } else {
                    callback.onError(new logincore.LoginError(-1, "服务端错误"));
                }
            }
            return;
        }
        Map<String, String> params = new HashMap<>();
        // Same precedence as performLogin: the encrypted mobile first, then the plain mobile, and
        // neither if both are empty.
        if (!TextUtils.isEmpty(inputInfo.getEncryptedName())) {
            params.put("encryptedMobile", inputInfo.getEncryptedName());
        } else if (!TextUtils.isEmpty(inputInfo.getName())) {
            params.put("mobile", inputInfo.getName());
        }
        params.put("smsKey", response.getBizKey());

        // The config is read from loginManager at this moment, not when verification started.
        LoginRequest.loginBySmsKey(loginManager.getLoginConfig(), params, new SmsKeyCallback(this));
    }

    @Override
    public void onError(int code, String message) {
        if (callback != null) {
            callback.onError(new logincore.LoginError(code, message));
        }
    }
}
