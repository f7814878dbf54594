/*
 * Supplies what a request signer needs: a signature computed by the encryption utility over a
 * parameter map, common signature fields (device, account, client version, channel, device token,
 * package name), HTTP headers read from the shared HTTP client, and a fixed request parameter map.
 * Each getter builds and returns a new HashMap on every call, so callers can change the result
 * without affecting later calls.
 */
package com.ximalaya.qiqi.android.service.configcenter;

import android.content.Context;

import androidx.annotation.NonNull;

import com.talreto.common.android.lib.network.QHttpClient;
import com.ximalaya.ting.android.encryptservice.DeviceTokenUtil;
import com.ximalaya.ting.android.encryptservice.EncryptUtil;
import com.ximalaya.ting.kid.data.model.account.Account;

import account2.AccountManager;
import inject.ApiEnv;
import runtime.AppRuntimeInfo;

import java.util.HashMap;
import java.util.Map;

import signature.SignatureFactory;

public class CreateSignatureFactory implements SignatureFactory {
    public final Context context;
    public CreateSignatureFactory(Context context) {
        this.context = context;
    }
    @Override
    public String createSignature(Map<String, String> map) {
        // The whole signature comes from the encryption utility's instance for this context, given
        // the caller's map.
        return EncryptUtil.getInstance(context)
                .getSignature(context,map);
    }

    @NonNull
    @Override
    public Map<String, String> getCommonSignatureElement() {
        Map<String, String> requestHeader = new HashMap<>();
        requestHeader.put("device", "android");
        AppRuntimeInfo appRuntimeInfo = ApiEnv.from(context).getRuntimeInfo();
        Account currentAccount = AccountManager.getInstance().getCurrentAccount();

        // The uid stays 0 without a current account. It is written only when the manager reports a
        // logged-in state, so being logged in with a null account yields "uid" = "0" and no
        // "token".
        long uid = 0;
        if (currentAccount != null) {
            uid = currentAccount.getId();
        }
        if (AccountManager.getInstance().isLoggedIn()) {
            requestHeader.put("uid", uid + "");
            if (currentAccount != null) {
                requestHeader.put("token", currentAccount.getBasicInfo().token);
            }
        }

        // A failure reading the version is printed and skipped, which leaves "version" out. The
        // channel read below has no such guard, so an exception there reaches the caller.
        try {
            requestHeader.put("version", (appRuntimeInfo.getClientInfo().getVersion()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        requestHeader.put("channel", appRuntimeInfo.getClientInfo().getChannel());
        // With no context the map is returned early, without "deviceId" or "impl".
        if (context == null) {
            return requestHeader;
        }
        requestHeader.put("deviceId", DeviceTokenUtil.getDeviceToken(context));

        requestHeader.put("impl", context.getPackageName());
        return requestHeader;
    }

    @NonNull
    @Override
    public Map<String, String> getRequestHeader() {
        Map<String, String> header = new HashMap<>();
        // An exception from the HTTP client stops the filling at that point, so the map holds only
        // the entries put before the failure.
        try {
            header.put("Cookie", QHttpClient.INSTANCE.getCookie());
            header.put("Accept","*/*");
            header.put("user-agent", QHttpClient.INSTANCE.getUserAgent());
        } catch (Exception e) {
            e.printStackTrace();
        }


        return header;
    }

    @NonNull
    @Override
    public Map<String, String> getRequestParams() {
        Map<String, String> requestParam = new HashMap<>();
        requestParam.put("appId","YOUR_APP_ID");

        return requestParam;
    }
}
