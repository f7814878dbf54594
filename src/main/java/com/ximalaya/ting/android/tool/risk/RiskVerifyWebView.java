/*
 * Hosts a verification page in a caller-supplied WebView and reports the outcome through
 * WebVerifyCallback. setupView must run before loadUrl, because it stores the WebView and installs
 * the settings and the client. setCookies(String) should also be called before loadUrl, so that
 * the stored cookie string is written into CookieManager for the page's host. loadUrl records the
 * host and arms a one-time clear of session cookies. The client then rewrites the cookies for
 * later requests to that host, and it turns a special callback URL into onSuccess or onFail, while
 * destroy detaches and tears down the WebView.
 */
package com.ximalaya.ting.android.tool.risk;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.MalformedURLException;
import java.net.URL;

public class RiskVerifyWebView {

    private WebVerifyCallback mWebVerifyCallback;
    private WebView          mWebView;
    /**
     * Raw cookie string as given to setCookies(String), such as "a=1;b=2"; it is split on ';' into
     * separate cookies each time it is written.
     */
    private String cookies;
    /**
     * Host of the URL last passed to loadUrl. shouldInterceptRequest reads it, and WebView calls
     * that method on a background thread, so the field is volatile.
     */
    private volatile String mLoadHost;
    /**
     * One-shot flag: loadUrl sets it, and the next cookie write clears session cookies and resets
     * it, so later writes for sub-resources keep the cookies just set.
     */
    private volatile boolean mClearSession;

    public void setWebVerifyCallback(WebVerifyCallback webVerifyCallback) {
        this.mWebVerifyCallback = webVerifyCallback;
    }

    public void setupView(WebView view) {
        // Color 0 is fully transparent, so the page is drawn over whatever lies behind the
        // WebView; the software layer turns off hardware acceleration for this view only.
        view.setBackgroundColor(0);
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        this.mWebView = view;
        setupWebSettings(this.mWebView);
    }


    private void setupWebSettings(WebView webView) {
        if (webView == null) {
            return;
        }
        WebSettings webSetting = webView.getSettings();
        webSetting.setBuiltInZoomControls(false);
        webSetting.setSaveFormData(false);
        webSetting.setSavePassword(false);
        webSetting.setSupportZoom(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setDatabaseEnabled(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setAllowFileAccess(false);
        webSetting.setAllowFileAccessFromFileURLs(false);
        webSetting.setDomStorageEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // 设置右边滚动条的样式
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }

        // Content debugging is a process-wide WebView switch; it is on only when the verify config
        // exists and has isDebug set, and off when there is no config.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if(RiskVerifyManager.getInstance().getRiskVerifyConfig() != null) {
                webView.setWebContentsDebuggingEnabled(RiskVerifyManager.getInstance().getRiskVerifyConfig().isDebug);
            } else {
                webView.setWebContentsDebuggingEnabled(false);
            }
        }
        // fix 安全漏洞
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // These three interface names are removed before JavaScript is enabled below, so they
            // are gone before any page can run script.
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }

        // JavaScript is enabled inside try/catch, so an exception from this setting is only logged
        // and the client below is still installed.
        try {
            webSetting.setJavaScriptEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        webView.setWebViewClient(new RiskVerifyWebViewClient());
    }

    private class RiskVerifyWebViewClient extends WebViewClient {

        /**
         * On API 21+ the stored cookies are written again for every resource request to the host
         * passed to loadUrl, not only for the top-level load in loadUrl.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && TextUtils.equals(mLoadHost, getHost(url))) {
                setCookies(view.getContext(), url);
            }
            // Returning null lets WebView load the resource itself; this method only refreshes
            // cookies as a side effect.
            return null;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if(url != null && url.startsWith("app://sync.captcha.example")) {
                Uri uri = Uri.parse(url);
                if(uri != null) {
                    String code = uri.getQueryParameter("code");
                    String token = uri.getQueryParameter("token");
                    if ("0".equals(code)) {
                        if (mWebVerifyCallback != null) {
                            mWebVerifyCallback.onSuccess(token);
                        }
                    } else {
                        if (mWebVerifyCallback != null) {
                            mWebVerifyCallback.onFail("验证失败");
                        }
                    }
                }
                // Returning true keeps the WebView from trying to load the callback URL, and this
                // holds even when Uri.parse gives null.
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @TargetApi(21)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Funnels the request-based callback into the string overload, so both platform paths
            // share the same handling.
            return shouldOverrideUrlLoading(view, request.getUrl().toString());
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Handles load errors on platforms before API 23. The newer overload below does not
            // call super, and super is what forwards main-frame errors here in WebViewClient, so
            // one failure reports onFail once.
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (mWebVerifyCallback != null) {
                mWebVerifyCallback.onFail("操作失败");
            }
        }

        /**
         * On newer platforms this overload also fires for failed sub-resources, which are ignored
         * here; only a main-frame failure calls onFail.
         */
        @TargetApi(23)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            if (request.isForMainFrame() && mWebVerifyCallback != null) {
                mWebVerifyCallback.onFail("操作失败");
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

    }

    public void destroy() {
        if (this.mWebView != null) {
            try {
                // The view is detached from its parent before destroy is called. Loading
                // about:blank and dropping the clients stops the page and keeps further callbacks
                // from reaching this object.
                ViewGroup parent = (ViewGroup) this.mWebView.getParent();
                if (parent != null) {
                    parent.removeView(this.mWebView);
                }
                this.mWebView.loadUrl("about:blank");
                this.mWebView.setWebChromeClient(null);
                this.mWebView.setWebViewClient(null);
                this.mWebView.setDownloadListener(null);
                this.mWebView.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The reference is cleared even if teardown threw, so a second destroy call does nothing.
        this.mWebView = null;
    }

    public void loadUrl(String url) {
        // Empty URLs are ignored. For any other URL, setupView must already have run, since
        // mWebView is used without a null check.
        if(TextUtils.isEmpty(url)) {
            return;
        }

        // The host and the clear flag are set before cookies are written. This first write
        // therefore clears session cookies, and later intercepted requests to the same host only
        // add the cookies again.
        mLoadHost = getHost(url);
        mClearSession = true;
        setCookies(mWebView.getContext(), url);

        mWebView.loadUrl(url);
    }

    public void setCookies(String cookies) {
        this.cookies = cookies;
    }

    private void setCookies(Context context, String url) {
        String cookies = this.cookies;
        if(TextUtils.isEmpty(cookies)) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Before API 21, CookieSyncManager has to exist before CookieManager is used and
            // synced below.
            CookieSyncManager.createInstance(context);
        }

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if (mClearSession) {
            mClearSession = false;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                cookieManager.removeSessionCookie();
            } else {
                cookieManager.removeSessionCookies(null);
            }
        }
        String domain = ";domain=" + getHost(url) + ";path=/;";
        if (!TextUtils.isEmpty(cookies)) {
            String[] cookieArray = cookies.split(";");
            for (String cookie : cookieArray) {
                // Empty pieces, such as those from a trailing or doubled ';', are skipped.
                if (TextUtils.isEmpty(cookie)) {
                    continue;
                }
                cookieManager.setCookie(url, cookie + domain);
            }
        }
        // Persists the written cookies: sync on platforms before API 21, flush from API 21 on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        } else {
            cookieManager.flush();
        }
    }

    public static String getHost(String url) {
        String hostName = "";
        try {
            URL parsedUrl = new URL(url);
            hostName = parsedUrl.getHost();
            if(TextUtils.isEmpty(hostName)) {
                hostName = ".service.example";
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            hostName = ".service.example";
        }

        return hostName;
    }


    /**
     * Receives the verification result. onSuccess gets the token query parameter, which is null
     * when the callback URL does not carry one.
     */
    public interface WebVerifyCallback {

        void onSuccess(String token);

        void onFail(String msg);

    }

}
