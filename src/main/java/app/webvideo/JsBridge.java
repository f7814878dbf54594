/*
 * Bridges a web page and native code. Script in the page calls the @JavascriptInterface methods.
 * callJs answers the page by loading a javascript: URL that calls a function under
 * window.nativeCallBack. The login and VIP requests store the page's callback name before a
 * subclass opens its page, and notifyVipChange later answers that name. closeWebView only raises
 * the closed flag, which the host reads through isClosed.
 */
package app.webvideo;

import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import runtime.AppClientInfo;

import com.talreto.common.android.lib.util.UtilLog;
import com.ximalaya.qiqi.android.base.AppBaseFragment;
import com.ximalaya.qiqi.android.base.BaseFragment;
import com.ximalaya.ting.android.opensdk.jspay.IWebFragment;

import inject.ApiEnv;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * js回调
 */
public abstract class JsBridge {

    public final static String TAG = "a";

    public final AppBaseFragment fragment;

    public final Handler handler;

    public String loginCallback;

    public boolean closed;

    public JsBridge(BaseFragment fragment) {
        this.fragment = (AppBaseFragment) fragment;
        // new Handler() binds to the looper of the thread that builds the bridge, so closeWebView
        // sets its flag on that thread.
        handler = new Handler();
    }

    @JavascriptInterface
    public String appReady() {
        try {
            AppClientInfo clientInfo = ApiEnv.getInstance(fragment.getActivity()).getConfig().getClientInfo();
            // On a JSONException the method returns an empty string instead of JSON; SDK level 30
            // gives platformVersion "Android30".
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("platform", "android");
            jsonObject.put("version", clientInfo.getVersion());
            jsonObject.put("platformVersion", "Android" + Build.VERSION.SDK_INT);
            jsonObject.put("deviceId", clientInfo.getDeviceId());
            jsonObject.put("idfa", "");
            return jsonObject.toString();
        } catch (JSONException e) {
            UtilLog.INSTANCE.e(TAG, e);
        }
        return "";
    }

    @JavascriptInterface
    public void notificationToast(String msg) {
        try {
            // The message arrives URL-encoded; if decoding rejects a malformed escape, the raw
            // text is shown instead.
            fragment.showToast(URLDecoder.decode(msg, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
        } catch (IllegalArgumentException e) {
            fragment.showToast(msg);
        }
    }

    @JavascriptInterface
    public void showBuyVipLogin(String callback) {
        // notifyVipChange reads this name without clearing it, so later notifications go to the
        // same callback until a new request replaces it.
        loginCallback = callback;
        openVipPage();
    }

    public abstract void openVipPage();

    @JavascriptInterface
    public void showLoginView(String callback) {
        loginCallback = callback;
        openLoginPage();
    }

    public abstract void openLoginPage();

    @JavascriptInterface
    public void closeWebView() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                closed = true;
            }
        });
    }

    public boolean isClosed() {
        return closed;
    }

    public void notifyVipChange(IWebFragment webFragment) {
        UtilLog.INSTANCE.d(TAG, "mLoginResultCallback = " + loginCallback);
        JSONObject obj = new JSONObject();
        try {
            // With no stored callback, vipChange_cb gets an empty-string argument; otherwise the
            // stored callback gets {"ret":0}.
            if (TextUtils.isEmpty(loginCallback)) {
                callJs("", "vipChange_cb", webFragment);
            } else {
                obj.put("ret", 0);
                callJs(obj.toString(), loginCallback, webFragment);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 回调web
     *
     * @param result         结果
     * @param callbackName   回调函数名
     * @param webFragment    fragment
     */
    public final void callJs(final String result, final String callbackName, final IWebFragment webFragment) {
        // Empty names and the text "undefined" are ignored; the script is built and loaded on the
        // WebView's thread through post.
        if (!TextUtils.isEmpty(callbackName) && !"undefined".equals(callbackName)) {
            if (webFragment != null && webFragment.getWebView() != null) {
                webFragment.getWebView().post(new Runnable() {
                    @Override
                    public void run() {
                        // callbackName "user.login" with result {"ret":0} gives
                        // javascript:window.nativeCallBack["user"]["login"]("{\"ret\":0}").
                        String callScript = "javascript:" +
                                "window.nativeCallBack" + propertyPath(callbackName) +
                                "(" + jsString(result) + ")";
                        // The fragment may stop accepting UI updates between post and run, so the
                        // checks are repeated before loading.
                        if (null != webFragment && webFragment.canUpdateUi() &&
                                webFragment.getWebView() != null) {
                            webFragment.getWebView().loadUrl(callScript);
                        }
                    }
                });
            }
        }
    }

    private static String propertyPath(String path) {
        StringBuilder sb = new StringBuilder();
        // Each dot-separated segment becomes a quoted bracket index; the -1 limit keeps empty
        // segments, so "a." gives ["a"][""].
        for (String part : path.split("\\.", -1)) {
            sb.append('[').append(jsString(part)).append(']');
        }
        return sb.toString();
    }

    private static String jsString(String value) {
        return JSONObject.quote(value == null ? "" : value).replace("%", "\\u0025");
    }
}
