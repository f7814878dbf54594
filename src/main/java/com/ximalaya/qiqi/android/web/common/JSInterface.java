/*
 * Bridges page JavaScript to the hosting fragment: the page calls the annotated methods to close,
 * show a toast, read client details or ask for login. Login requests store the page's callback
 * name in mLoginResultCallback and hand off to the subclass through navi2Login or
 * checkLoginThenNotify. When login finishes, notifyLoginSuccess answers the page through
 * doJsCallback, which posts a javascript: URL onto the WebView's thread. closeWebView only sets
 * interceptBack on the handler's thread, and the host reads it back through isInterceptBack.
 */
package com.ximalaya.qiqi.android.web.common;

import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.ximalaya.qiqi.android.base.AppBaseFragment;
import com.ximalaya.qiqi.android.base.BaseFragment;
import com.ximalaya.qiqi.android.web.env.EnvProvider;
import com.ximalaya.ting.android.opensdk.jspay.IWebFragment;
import com.ximalaya.ting.kid.baseutils.Logger;
import com.ximalaya.ting.kid.data.web.env.ClientInfo;
import com.ximalaya.ting.kid.data.web.env.WebServiceEnv;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSInterface
 * Javascript interact with Android.
 */
public abstract class JSInterface {

    private static final String TAG = "JSInterface";

    private final AppBaseFragment mBaseFragment;
    private Handler mHandler;
    // 是否拦截返回事件
    private boolean interceptBack;

    public JSInterface(BaseFragment baseFragment) {
        // The cast throws ClassCastException if the given fragment is not an AppBaseFragment.
        mBaseFragment = (AppBaseFragment) baseFragment;
        // A no-argument Handler binds to the Looper of the constructing thread, so this object
        // must be built on a thread that has one; posted work then runs there, not on the
        // JavaScript bridge thread.
        mHandler = new Handler();
    }

    /**
     * H5 specific request to close WebView
     */
    @JavascriptInterface
    public void closeWebView() {
        // Methods marked @JavascriptInterface run on a background thread, so the flag change is
        // posted to the handler's thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                interceptBack = true;
            }
        });
    }

    public boolean isInterceptBack() {
        return interceptBack;
    }

    /**
     * 将h5给出的消息显示为toast
     */
    @JavascriptInterface
    public void notificationToast(String msg) {
        try {
            // The page sends percent-encoded text; if its escapes are malformed, such as "50%off",
            // URLDecoder throws IllegalArgumentException and the raw text is shown instead.
            msg = URLDecoder.decode(msg, "UTF-8");
            mBaseFragment.showToast(msg);
        } catch (UnsupportedEncodingException e) {
        } catch (IllegalArgumentException e) {
            mBaseFragment.showToast(msg);
        }
    }

    @JavascriptInterface
    public String appReady() {
        try {
            // Returns a JSON string of platform, app version, SDK level and device id, with "idfa"
            // always empty, e.g. platformVersion "Android30" on SDK 30.
            WebServiceEnv env = EnvProvider.getInstance(mBaseFragment.getActivity()).provideWebServiceEnv();
            ClientInfo clientInfo = env.getClientInfo();

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("platform", "android");
            jsonObject.put("version", clientInfo.getVersion());
            jsonObject.put("platformVersion", "Android" + Build.VERSION.SDK_INT);
            jsonObject.put("deviceId", clientInfo.getDeviceId());
            jsonObject.put("idfa", "");
            return jsonObject.toString();
        } catch (JSONException e) {
            Logger.e(TAG, e);
        }
        // The page gets an empty string when building the JSON fails.
        return "";
    }

    @JavascriptInterface
    public void showBuyVipLogin(String user) {
        // 跳转到登陆页面
        mLoginResultCallback = user;
        navi2Login();
    }

    protected abstract void navi2Login();

    @JavascriptInterface
    public void showLoginView(String user) {
        // The callback name must be stored before the check runs, so that notifyLoginSuccess can
        // answer it.
        mLoginResultCallback = user;
        checkLoginThenNotify();
    }

    /**
     * Each login request overwrites this, so only the most recent callback is answered; it is null
     * until the first request.
     */
    private String mLoginResultCallback;

    protected abstract void checkLoginThenNotify();

    public void notifyLoginSuccess(IWebFragment webFragment) {
        JSONObject jsonObject = new JSONObject();
        try {
            // With no stored name, the fixed callback "vipChange_cb" gets an empty message;
            // otherwise the stored callback receives {"ret":0}.
            if(TextUtils.isEmpty(mLoginResultCallback)) {
                doJsCallback("", "vipChange_cb", webFragment);
            } else {
                jsonObject.put("ret", 0);
                doJsCallback(jsonObject.toString(), mLoginResultCallback, webFragment);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    private void doJsCallback(String msg, final String callbackName, final IWebFragment webFragment) {
        // Nothing is sent when the name is empty or the JavaScript literal "undefined", or when
        // there is no WebView to run it in.
        if(TextUtils.isEmpty(callbackName) || "undefined".equals(callbackName) || webFragment == null ||
                webFragment.getWebView() == null) {
            return;
        }

        final String finalJSMsg = msg;
        webFragment.getWebView().post(new Runnable() {
            @Override
            public void run() {
                // For callbackName "onLogin" and message {"ret":0}, this builds
                // javascript:window.nativeCallBack.onLogin('{"ret":0}').
                String jsCommand =
                        new StringBuilder(32)
                                .append("javascript:window.nativeCallBack")
                                .append(".")
                                .append(callbackName)
                                .append("('")
                                .append(finalJSMsg)
                                .append("')")
                                .toString();

                // The checks are repeated because by the time the runnable runs, the fragment may
                // no longer allow UI updates or may have lost its WebView.
                if(webFragment != null && webFragment.canUpdateUi() && webFragment.getWebView() != null)
                    webFragment.getWebView().loadUrl(jsCommand);
            }
        });
    }

}
