/*
 * Process-wide HTTP client that wraps one OkHttpClient and stamps every request with a generated
 * User-Agent and a Cookie header. The cookie is rebuilt per request from the ClientInfo in
 * WebServiceEnv, the current account and child from AccountManager, the A/B-test values set here,
 * and OkHttpCallback.userActiveTime. Synchronous methods return the Response, or null after
 * logging an IOException. Asynchronous methods hand an AbstractOkHttpCallback to enqueueAndReturn
 * and return a CallImpl for the enqueued call. init must run before getInstance is used.
 */
package com.ximalaya.ting.kid.data.web.internal.http;

import android.os.Build;
import android.text.TextUtils;

import com.ximalaya.ting.kid.data.web.AccountManager;
import com.ximalaya.ting.kid.data.web.env.ClientInfo;
import com.ximalaya.ting.kid.data.web.env.WebServiceEnv;
import com.ximalaya.ting.kid.data.web.internal.CallImpl;
import com.ximalaya.ting.kid.data.model.account.Child;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpClient {

    /**
     * Stays null until init runs, so getInstance returns null before that.
     */
    private static HttpClient sInstance;

    public static HttpClient getInstance() {
        return sInstance;
    }

    /**
     * Each call replaces the previous instance, and with it the stored A/B-test values.
     */
    public static void init(OkHttpClient client, WebServiceEnv webServiceEnv) {
        sInstance = new HttpClient(client, webServiceEnv);
    }

    /**
     * The value is appended as is, followed by ";", to every later cookie header; null or empty
     * leaves it out.
     */
    public HttpClient setXABTestBucketIds(String xABTestBucketIds) {
        this.xABTestBucketIds = xABTestBucketIds;
        return this;
    }

    public HttpClient setAbTestCookie(String abTest) {
        this.abTestCookie = abTest;
        return this;
    }

    private OkHttpClient client;
    private String userAgent;
    private String abTestCookie;
    private String xABTestBucketIds;
    private WebServiceEnv webServiceEnv;

    private HttpClient(OkHttpClient client, WebServiceEnv webServiceEnv) {
        this.client = client;
        this.webServiceEnv = webServiceEnv;
        initUserAgent();
    }

    /**
     * Builds a value such as "ting_2.0(Pixel+5,Android30)" for version 2.0, model "Pixel 5" and
     * SDK 30. URLEncoder turns the space into "+". If encoding fails, the model part is left
     * empty.
     */
    private void initUserAgent() {
        StringBuilder sb = new StringBuilder();
        sb.append("ting_");
        ClientInfo clientInfo = webServiceEnv.getClientInfo();
        sb.append(clientInfo.getVersion());
        sb.append("(");
        try {
            sb.append(URLEncoder.encode(Build.MODEL, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        sb.append(",").append("Android" + Build.VERSION.SDK_INT).append(")");
        userAgent = sb.toString();
    }

    /**
     * The header is removed before it is added so the request carries one User-Agent. The caller
     * owns the returned Response and must close it; null means the call failed with an
     * IOException.
     */
    public Response getSync(String url, Map<String, Object> params) {
        try {
            Request.Builder builder = BaseBuilder.get(url,params);
            Request request = builder.addHeader("Cookie", getCommonCookies())
                    .removeHeader("User-Agent").addHeader("User-Agent", this.userAgent).build();
            return client.newCall(request).execute();
        } catch (IOException e) {
            OkHttpCallback.logNetworkError(url, e);
            return null;
        }
    }


    public Response postSync(String url, Map<String, Object> params) {
        try {
            Request.Builder builder = BaseBuilder.post(url, params);
            Request request = builder.addHeader("Cookie", getCommonCookies())
                    .removeHeader("User-Agent").addHeader("User-Agent", this.userAgent).build();
            return client.newCall(request).execute();
        } catch (IOException e) {
            OkHttpCallback.logNetworkError(url, e);
            return null;
        }
    }

    /**
     * Synchronous form POST; empty form values are dropped by BaseBuilder.postFormBody.
     */
    public Response postForm(String url,Map<String,String> params) {
        try {
            Request.Builder builder = BaseBuilder.postFormBody(url, params);
            Request request = builder.addHeader("Cookie", getCommonCookies())
                    .removeHeader("User-Agent").addHeader("User-Agent", this.userAgent).build();
            return client.newCall(request).execute();
        } catch (IOException e) {
            OkHttpCallback.logNetworkError(url, e);
            return null;
        }
    }

    /**
     * A plain JSON POST is built first as a fallback. If compressing fails, the exception is
     * printed and the uncompressed request is sent instead.
     */
    public CallImpl postGzip(String url, String data, AbstractOkHttpCallback callback) {
        Request.Builder builder = BaseBuilder.post(url, data);
        try {
            byte[] src = data.getBytes("UTF-8");
            final ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
            final OutputStream localGZIPOutputStream = new GZIPOutputStream(localByteArrayOutputStream);
            localGZIPOutputStream.write(src);
            // Closing the GZIP stream writes the gzip trailer, so the byte array is only complete
            // after this line.
            localGZIPOutputStream.close();
            builder = BaseBuilder.postGzip(url,localByteArrayOutputStream.toByteArray() ,"application/json");
            // The headers stay on the builder; enqueueAndReturn builds the request that is
            // actually sent.
            builder.header("Content-Encoding", "gzip").header("Transfer-Encoding", "chunked").build();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return enqueueAndReturn(builder, callback);
    }

    /**
     * A null map is sent as an empty JSON body.
     */
    public CallImpl post(String url, Map<String, Object> params, AbstractOkHttpCallback callback) {
        Request.Builder builder = BaseBuilder.post(url, params);
        return enqueueAndReturn(builder, callback);
    }

    public CallImpl post(String url, AbstractOkHttpCallback callback) {
        // The cast picks the Map overload, because a bare null would match the Object and String
        // overloads too.
        Request.Builder builder = BaseBuilder.post(url, (Map<String, Object>) null);
        return enqueueAndReturn(builder, callback);
    }

    public CallImpl post(String url, Object pojo, AbstractOkHttpCallback callback){
        Request.Builder builder = BaseBuilder.post(url,pojo);
        return enqueueAndReturn(builder,callback);
    }

    public CallImpl postForm(String url,Map<String,String> formValues,AbstractOkHttpCallback callback) {
        Request.Builder builder = BaseBuilder.postFormBody(url,formValues);
        return enqueueAndReturn(builder,callback);
    }

    public CallImpl post(String url,String json,AbstractOkHttpCallback callback) {
        Request.Builder builder = BaseBuilder.post(url,json);
        return enqueueAndReturn(builder,callback);
    }

    public CallImpl post(String url,String json,boolean isForm,AbstractOkHttpCallback callback) {
        Request.Builder builder = BaseBuilder.post(url,json,isForm);
        return enqueueAndReturn(builder,callback);
    }

    public CallImpl get(String url, AbstractOkHttpCallback callback) {
        Request.Builder builder = BaseBuilder.get(url, null);
        return enqueueAndReturn(builder, callback);
    }

    public CallImpl get(String url, Map<String, Object> params, AbstractOkHttpCallback callback) {
        Request.Builder builder = BaseBuilder.get(url, params);
        return enqueueAndReturn(builder, callback);
    }


    /**
     * Sends the builder with whatever method and body it already has; only the cookie and
     * User-Agent are added.
     */
    public CallImpl post(Request.Builder builder, AbstractOkHttpCallback callback) {
        return enqueueAndReturn(builder,callback);
    }

    /**
     * The token and uid are added only while an account is logged in; the other keys are always
     * present.
     */
    public Map<String, String> getCommonParamas() {
        ClientInfo clientInfo = webServiceEnv.getClientInfo();
        Map<String, String> map = new HashMap<>();
        map.put("channel", clientInfo.getChannel());
        map.put("device", clientInfo.getDevice());
        map.put("deviceId", clientInfo.getDeviceId());
        map.put("version", clientInfo.getVersion());
        map.put("impl", clientInfo.getImpl());
        if (AccountManager.getInstance().getCurrentAccount() != null) {
            map.put("token", AccountManager.getInstance().getCurrentAccount().getBasicInfo().token);
            map.put("uid", AccountManager.getInstance().getCurrentAccount().getId() + "");
        }
        return map;
    }

    /**
     * Returns one Cookie header value made of ";"-separated parts. It starts with environment id,
     * "&_device=", device, "&", deviceId, "&", version. For example id "1", device "android",
     * deviceId "abc" and version "2.0" give "1&_device=android&abc&2.0;".
     */
    public String getCommonCookies() {
        StringBuilder builder = new StringBuilder();
        ClientInfo clientInfo = webServiceEnv.getClientInfo();

        builder.append(webServiceEnv.getEnvironmentId());
        builder.append("&_device=").append(clientInfo.getDevice()).append("&").append(clientInfo.getDeviceId())
                .append("&").append(clientInfo.getVersion()).append(";");
        builder.append("channel=").append(clientInfo.getChannel()).append(";");
        builder.append("device_type=").append(clientInfo.getDeviceType()).append(";");
        builder.append("osversion=").append(clientInfo.getOsVersion()).append(";");
        builder.append("impl=").append(clientInfo.getImpl()).append(";");

        if (!TextUtils.isEmpty(abTestCookie)) {
            builder.append(abTestCookie).append(";");
        }
        if (!TextUtils.isEmpty(xABTestBucketIds)) {
            builder.append(xABTestBucketIds).append(";");
        }
        // Zero means no active time is known yet, so the part is left out.
        if (OkHttpCallback.userActiveTime != 0) {
            builder.append("userActiveTime=").append(OkHttpCallback.userActiveTime).append(";");
        }
        if (!TextUtils.isEmpty(clientInfo.getMacAddress())) {
            builder.append("XUM=").append(clientInfo.getMacAddress()).append(";");
        }
        builder.append("XD=").append(clientInfo.getXD()).append(";");
        // "XIM=" is always written. The IMEI is read as a decimal long and shown in hex, so "123"
        // becomes "7b". A non-numeric IMEI throws, the error is printed, and the value is left
        // empty.
        builder.append("XIM=");

        try {
            String imei = clientInfo.getImei();
            if (!TextUtils.isEmpty(imei)) {
                builder.append(Long.toHexString(Long.valueOf(imei)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        builder.append(";");
        String oaid = clientInfo.getOAID();
        if (!TextUtils.isEmpty(oaid)) {
            builder.append("oaid=").append(oaid).append(";");
        }
        if (!TextUtils.isEmpty(clientInfo.getMobileOperator())) {
            try {
                String c_oper = URLEncoder.encode(clientInfo.getMobileOperator(), "utf-8");
                builder.append("c-oper=").append(c_oper).append(";");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(clientInfo.getNetworkType())) {
            builder.append("net-mode=").append(clientInfo.getNetworkType() + ";");
        }

        String manufacturer = clientInfo.getManufacturer();
        if (!TextUtils.isEmpty(manufacturer)) {
            builder.append("manufacturer=").append(manufacturer).append(";");
        }

        // A null version makes URLEncoder throw; the error is caught and the whole part is
        // skipped.
        String deviceSoftwareVersion = clientInfo.getDeviceSoftwareVersion();
        try {
            deviceSoftwareVersion = URLEncoder.encode(deviceSoftwareVersion, "utf-8");
            builder.append("device_software_version=").append(deviceSoftwareVersion).append(";");
        } catch (Exception e) {
            e.printStackTrace();
        }

        String device_model = clientInfo.getDeviceModel();
        if (TextUtils.isEmpty(device_model)) {
            device_model = "unknown";
        }
        try {
            device_model = URLEncoder.encode(device_model, "utf-8");
            builder.append("device_model=").append(device_model).append(";");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The comma is encoded, so 1080 by 1920 is sent as "res=1080%2C1920;".
            String res = URLEncoder.encode(clientInfo.getScreenWidth() + "," + clientInfo.getScreenHeight(), "utf-8");
            builder.append("res=").append(res).append(";");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // When logged in, a second environment-id part carries "&_token=" + uid + "&" + token, and
        // babyId is added only if a child is selected.
        if (AccountManager.getInstance().getCurrentAccount() != null) {
            builder.append(webServiceEnv.getEnvironmentId());
            builder.append("&_token=").append(AccountManager.getInstance().getCurrentAccount().getId()).append("&").
                    append(AccountManager.getInstance().getCurrentAccount().getBasicInfo().token).append(";");

            Child child = AccountManager.getInstance().getSelectedChild();
            if (child != null) {
                builder.append("babyId=").append(child.getId()).append(";");
            }
        }

        if (AccountManager.getInstance().isCurrentAccountOperator() && AccountManager.getInstance().isPreviewModeEnabled()) {
            builder.append("xxm_preview=1;");
        }
        return builder.toString();
    }

    /**
     * setCallImpl must run before enqueue, because the callback methods synchronize on callImpl
     * and would meet null otherwise. The callback must be non-null.
     */
    private CallImpl enqueueAndReturn(Request.Builder builder, AbstractOkHttpCallback callback) {
        builder.addHeader("Cookie", getCommonCookies());
        builder.removeHeader("User-Agent").addHeader("User-Agent", this.userAgent);
        Call call = client.newCall(builder.build());
        CallImpl callImpl = new CallImpl(call);
        callback.setCallImpl(callImpl);
        call.enqueue(callback);
        return callImpl;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public OkHttpClient getClient() {
        return client;
    }

    public WebServiceEnv getWebServiceEnv() {
        return webServiceEnv;
    }
}
