/*
 * Builds request metadata for web pages and runs synchronous HTTP calls. buildCommonCookies
 * concatenates app, device and account fields into one string in a fixed order, from the API
 * environment's runtime info, the application session and AccountManager. httpGet and httpPost
 * wrap QHttpClient's synchronous calls and return the body text. getUserAgent extends the system
 * agent with the app marker and version.
 */
package com.ximalaya.qiqi.android.tool;

import android.text.TextUtils;

import account2.AccountManager;

import com.talreto.common.android.lib.network.QHttpClient;
import com.talreto.common.android.lib.util.UtilDevice;
import com.talreto.common.android.lib.util.UtilLog;
import com.ximalaya.qiqi.android.MainApplication;
import com.ximalaya.ting.kid.data.model.account.Account;

import runtime.AppRuntimeInfo;
import inject.ApiEnv;

import java.io.IOException;
import java.util.Map;

import okhttp3.Response;

/**
 * 描述:  页面URL处理<br/>
 * 包含
 * 1、url header cookie信息
 * 2、 get /post 同步请求 {@link QHttpClient}<br/>
 */

public class WebUtil {

    /**
     * Output order: base URL, "&_device=android&", the session token when the session is valid,
     * version, channel, manufacturer, then device and advertising IDs for valid sessions, impl,
     * account token, preview flag, and finally the domain and path attributes.
     */
    public static String buildCommonCookies(MainApplication application) {

        AccountManager accountManager = AccountManager.getInstance();
        StringBuilder sb = new StringBuilder();

        AppRuntimeInfo runtimeInfo = ApiEnv.getInstance(application).getRuntimeInfo();
        String baseUrl = runtimeInfo.getBaseUrl();
        sb.append(baseUrl);
        sb.append("&_device=").append("android");
        sb.append("&");
        // Token and identifier fields are added only for a valid session, so a logged-out user
        // sends none of them.
        if (MainApplication.Companion.getApplication().isSessionValid()) {
            String token = MainApplication.Companion.getApplication().getSessionToken();
            if (!TextUtils.isEmpty(token)) {
                sb.append(token).append("&");
            }
        }

        // The version is appended bare, with no name= prefix.
        sb.append(runtimeInfo.getClientInfo().getVersion())
                .append(";");

        sb.append("channel=")
                .append(application.getChannel())
                .append(";");

        String manufacturer = UtilDevice.INSTANCE.getManufacturer();
        if (!TextUtils.isEmpty(manufacturer)) {
            sb.append("manufacturer=")
                    .append(manufacturer)
                    .append(";");
        }
        if (MainApplication.Companion.getApplication().isSessionValid()) {
            sb.append("XD=")
                    .append(runtimeInfo.getClientInfo().getDeviceId())
                    .append(";");
            String oaid = runtimeInfo.getClientInfo().getAoId();
            if (!TextUtils.isEmpty(oaid)) {
                sb.append("ao=")
                        .append(oaid)
                        .append(";");
            }
            // The second OAID value is added only when the client reports it enabled, and only if
            // it is not empty.
            if (runtimeInfo.getClientInfo().isOaidEnabled()) {
                String oaid2 = runtimeInfo.getClientInfo().getOaid();
                if (!TextUtils.isEmpty(oaid2)) {
                    sb.append("oaid=")
                            .append(oaid2)
                            .append(";");
                }
            }
        }
        sb.append("impl=")
                .append(runtimeInfo.getClientInfo().getImpl())
                .append(";");

        Account account = accountManager.getCurrentAccount();
        // An account without basic info adds nothing here, because the token comes from that basic
        // info.
        if (account != null && account.getBasicInfo() != null) {
            sb.append(runtimeInfo.getBaseUrl());
            sb.append("&_token=").append(accountManager.getCurrentAccount().getId()).append("&");
            sb.append(accountManager.getCurrentAccount().getBasicInfo().token);
            sb.append(";");
        }

        // The preview flag needs both the operator and the preview-mode condition.
        if (accountManager.isOperator() && accountManager.isPreviewMode()) {
            sb.append("xxm_preview=1;");
        }

        // Read again only for the debug log below; it does not change the result.
        account = accountManager.getCurrentAccount();

        if (null != account && account.getBasicInfo() != null) {
            UtilLog.INSTANCE.d("TAG", "-----getCommonCookies account: " + account.getId());
        }

        sb.append("domain=.ximalaya.com;");
        sb.append("path=/;");

        return sb.toString();
    }

    public static String httpGet(String url, Map<String, Object> params) throws IOException {

        // Blocks the calling thread; IOException propagates, and a missing response or body yields
        // null.
        Response response = QHttpClient.INSTANCE.getSync(url, params);
        if (response != null && response.body() != null) {
            // string() reads the whole body into memory, and OkHttp closes the body once it has
            // been read.
            return response.body().string();
        }
        return null;
    }

    public static String httpPost(String url, Map<String, Object> params) throws IOException {

        // Same contract as httpGet, but it sends a POST through postSync.
        Response response = QHttpClient.INSTANCE.postSync(url, params);
        if (response != null && response.body() != null) {
            return response.body().string();
        }
        return null;
    }

    public static String getUserAgent(MainApplication application) {
        AppRuntimeInfo runtimeInfo = ApiEnv.getInstance(application).getRuntimeInfo();

        String userAgentFix = "";
        String systemAgent = System.getProperty("http.agent");
        // A null agent or the literal text "null" is treated as empty; otherwise non-ASCII
        // characters are removed, so a device model containing Chinese characters loses them.
        if (systemAgent != null && !"null".equals(systemAgent)) {
            userAgentFix = systemAgent.replaceAll("[^\\x00-\\x7F]", "");
        }
        // Surrounded by spaces so that it joins the system agent with a separator and ends with a
        // trailing space.
        String userAgent = " qimiaoenglish " + runtimeInfo.getClientInfo().getVersion() + " ";

        UtilLog.INSTANCE.d("getUserAgent", "-----userAgent " + userAgent + " || " + userAgentFix);
        return userAgentFix + userAgent;
    }


}
