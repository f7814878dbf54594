/*
 * Hosts a web page inside a fragment using the X5 WebView. onCreate sets up the back receiver, the
 * cookie-domain set and the page monitor. onViewCreated finds the views, runs initWebView to apply
 * settings, JavaScript interfaces, the WebViewClient and a FullscreenChromeClient, and then
 * loadWebPage loads getPageUrl2 with a Referer header. The WebViewClient sends navigations to app
 * schemes, payment apps or external links, and answers resource requests from assets, a download
 * helper or offline cache files before the network. Lifecycle callbacks are passed on to the
 * registered ILifeCycleListener set, and native-to-page messages go through evaluateJsCallback as
 * javascript: URLs.
 */
package com.ximalaya.qiqi.android.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;

import com.talreto.common.android.lib.util.UtilBuild;
import com.talreto.common.android.lib.util.UtilDevice;
import com.talreto.common.android.lib.util.UtilLog;
import com.talreto.common.android.lib.util.UtilResource;
import com.talreto.common.android.lib.util.UtilToast;
import com.galtefen.android.h5offline.H5OfflineManager;
import com.galtefen.android.h5offline.bean.CacheFile;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.ximalaya.qiqi.android.MainApplication;
import com.ximalaya.qiqi.android.R;
import com.ximalaya.qiqi.android.container.Navigator;
import com.ximalaya.qiqi.android.container.navigation.mine.ShowImageActivity;
import com.ximalaya.qiqi.android.model.Store;
import com.ximalaya.qiqi.android.model.StoreManager;
import com.ximalaya.qiqi.android.network.SchemaController;
import com.ximalaya.qiqi.android.startup.X5WebStartup;
import com.ximalaya.qiqi.android.tool.ScanCodeHandler;
import com.ximalaya.qiqi.android.tool.ServerUrlConfig;
import com.ximalaya.qiqi.android.tool.WebUtil;
import com.ximalaya.qiqi.android.tool.DisplayMode;
import com.ximalaya.qiqi.android.tool.WebUrlHelper;
import com.ximalaya.qiqi.android.tool.ExternalLinkLauncher;
import com.ximalaya.qiqi.android.tool.QrScanLauncher;
import com.ximalaya.qiqi.android.tool.SchemaHandler;
import com.ximalaya.qiqi.android.tool.ResultCallback;
import com.ximalaya.qiqi.android.tool.CocosH5DownloadHelper;
import com.ximalaya.qiqi.android.track.GeneralTrack;
import com.ximalaya.ting.android.hybridview.HybridContainerHelper;
import com.ximalaya.ting.android.hybridview.IHybridContainer;
import com.ximalaya.ting.android.hybridview.ILifeCycleListener;
import com.ximalaya.ting.android.hybridview.JsSdkBridge;
import com.ximalaya.ting.android.hybridview.JsSdkWebViewClient;
import com.ximalaya.ting.android.hybridview.NativeResponse;
import com.ximalaya.ting.android.hybridview.ScrollWebView;
import com.ximalaya.ting.android.hybridview.component.Component;
import com.ximalaya.ting.android.hybridview.provider.page.PageStackManager;
import com.ximalaya.ting.android.hybridview.view.TitleViewInterface;
import com.ximalaya.ting.android.hybridview.view.tipview.DefaultPageTipView;
import com.ximalaya.ting.android.hybridview.view.tipview.TipView;
import com.ximalaya.ting.android.opensdk.jspay.AbstractJsPay;
import com.ximalaya.ting.android.opensdk.jspay.IWebFragment;
import com.ximalaya.ting.android.opensdk.jspay.LifecycleCallback;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.pagemonitor.MonitorTarget;
import com.ximalaya.ting.android.xmlog.XmLogger;
import com.ximalaya.ting.android.xmtrace.XmTrace;
import com.ximalaya.ting.kid.cocos.ORT;

import app.webvideo.BridgeCallback;
import app.webvideo.JsBridge;
import account.AccountChangeListener;
import account2.AccountManager;
import config.ConfigStore;
import inject.ApiEnv;
import referer.AlternateRefererProvider;
import referer.DefaultRefererProvider;
import runtime.AppRuntimeInfo;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 封装 WebView
 */
public abstract class AbstractWebViewFragment extends AppBaseFragment implements IWebFragment, IHybridContainer, WebPageProxy, MonitorTarget {
    public static final String TAG = "AbstractWebViewFragment";


    /**
     * Taken from the layout in onViewCreated, or created by loadWebPage if still null.
     * onDestroyView destroys it and sets it to null, so code that runs after that point sees null.
     */
    public WebView webView;

    /**
     * The "jscall" interface created in initWebView; onBackPressed treats null as "not set up yet"
     * and returns false.
     */
    public JsBridge jsCallBridge;
    /**
     * Offline-file index, built only while H5OfflineManager is enabled. Otherwise it stays null,
     * which is what findCacheFile receives and what onPageFinished checks before calling
     * containsKey.
     */
    public HashMap<String, CacheFile> offlineFileCache;

    /**
     * Set true by onPageFinished and never reset in this class; isPageLoading returns it.
     */
    public boolean pageFinished = false;
    /**
     * Cleared in onPageStarted and set by the error callbacks. onPageFinished reads it to choose
     * between onLoadSucceeded and onLoadError.
     */
    public boolean hasWebError;

    /**
     * Wall-clock time at construction; loadWebPage stores the gap from here to its own call in
     * pageLoadCost.
     */
    public final Long createTime = System.currentTimeMillis();

    /**
     * Set by initQrScanner and cleared after one onActivityResult, so each scan result is passed
     * on only once.
     */
    public QrScanLauncher qrScanLauncher;

    /**
     * A HashSet, so a listener added twice is held once and the order of calls is unspecified.
     * handleBackPressed stops at the first listener that returns true.
     */
    public final Set<ILifeCycleListener> lifeCycleListeners = new HashSet<>();

    /**
     * Engine description from buildWebViewInfo, sent with console-error reports and returned as
     * monitor params. It stays empty until initWebView runs.
     */
    public Map<String, String> webViewInfo = Collections.emptyMap();

    /**
     * Gate for reportConsoleError. It is true only between onPageStarted and onPageFinished, and a
     * reporting exception turns it off until the next page start.
     */
    public boolean consoleErrorEnabled = false;

    /**
     * Dedupe keys of console errors already reported for the current page. Its size caps reports
     * at three per page, and it is cleared on page start, in initWebView and in onDestroyView.
     */
    public final Set<String> reportedConsoleErrors = new HashSet<>();

    /**
     * isResourceUrl compares these, ignoring case, with the text after the URL's last dot.
     */
    public static final String[] IMAGE_EXTENSIONS = {
            "ico",
            "jpg",
            "jpeg",
            "png",
            "webp"
    };

    /**
     * Created in onCreate. onViewCreated, onStop, onDestroyView, onPageStarted and loadWebPage
     * call it without a null check.
     */
    public InitPageMonitor lifecycleHelper;

    /**
     * Subclasses can return extra user-agent text; an empty value leaves the agent as setUserAgent
     * builds it, and anything else is appended after a ";".
     */
    public String getExtraUserAgent(){
        return "";
    }

    /**
     * Registered in onCreate for the Cocos exit action and unregistered in onDestroy. Each
     * broadcast sends the "backFromCocos" event to the page.
     */
    public final BroadcastReceiver backReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            sendNativeEvent("backFromCocos");
        }
    };

    /**
     * Title put on the head bar by onViewCreated before the page reports its own title.
     */
    public abstract String getPageTitle();

    /**
     * 获取所在的页面url
     *
     * @return url
     */
    public abstract String getPageUrl2();

    /**
     * After this call, every onVisibleResume sends "onShow_callback" to the page; nothing in this
     * class turns it off again.
     */
    public void enableResumeNotification() {
        UtilLog.INSTANCE.d(logTag, "enablePageResumingNotification");
        this.resumeNotificationEnabled = true;
    }

    /**
     * Passes bridge events to onJsEvent, which drops empty event names and turns null data into
     * "".
     */
    public final BridgeCallback jsEventCallback = (callbackName, jsonArgs) -> {
        onJsEvent(callbackName, jsonArgs);
    };

    public AbstractJsPay jsPay = new AbstractJsPay() {
        @JavascriptInterface
        public void appPay(String appPayRequest, String paySucLocalPath) {
            appPay(appPayRequest, paySucLocalPath, AbstractWebViewFragment.this);
        }

        @JavascriptInterface
        public void autoRenew(String appPayRequest, String paySucLocalPath) {
            autoRenew(appPayRequest, paySucLocalPath, AbstractWebViewFragment.this);
        }

        @JavascriptInterface
        public void notifyVipStateChanged() {
        }

        // Gives the page buildRedirectUrl's redirect form of url.
        @JavascriptInterface
        public String convertCorsUrl(final String url) {
            return buildRedirectUrl(url);
        }

        @Override
        public void autoRenew(String appPayRequest, String paySucLocalPath, IWebFragment fragment) {
            super.autoRenew(appPayRequest, paySucLocalPath, fragment);
        }
    };

    /**
     * Added by loadWebPage after loadUrl succeeds and removed in onDestroyView.
     */
    public final AccountChangeListener accountListener = new AccountChangeListener() {
        // cookieDomains must be cleared first, because setCookies skips any domain already in the
        // set; the page is then told that the VIP state may have changed.
        private void resetCookiesAndNotify() {
            cookieDomains.clear();
            setCookies("https://xxm." + ServerUrlConfig.INSTANCE.getDomainName() + ".com");
            jsCallBridge.notifyVipChange(AbstractWebViewFragment.this);
        }

        @Override
        public void onAccountChanged() {
            // Only a change that leaves the user logged in triggers the reset. postSafe runs it on
            // the main thread, where the WebView and cookie calls belong.
            if (AccountManager.getInstance().isLoggedIn()) {
                postSafe(() -> resetCookiesAndNotify());
            }
        }
    };

    public boolean urlLoaded = false;
    public boolean useWideViewPort = true;
    public boolean resumeNotificationEnabled = false;
    public String pageTitle = null;
    /**
     * Milliseconds from createTime to the loadWebPage call, or -1 until then; loadStartTime holds
     * the wall-clock time just before loadUrl.
     */
    public Long pageLoadCost = -1L;
    public Long loadStartTime = -1L;

    public boolean jsSdkEnabled = false;

    public boolean visibleToUser = false;

    public ViewGroup container;
    public TipView tipView;
    /**
     * Set by setJsReady and cleared by goBack; setJSBridgeStatus sends nothing while it is false.
     */
    public boolean jsBridgeReady = false;
    /**
     * elapsedRealtime at onPageStarted. onPageFinished subtracts it to get the load time passed to
     * reportPageLoad.
     */
    public long pageStartElapsed = 0L;
    /**
     * Set by setBackLock; while true, onBackPressed only calls backCallback with "{}" and reports
     * the press as handled.
     */
    public boolean backLocked = false;
    public String backCallback = "";
    public Component component;
    public long lastLoadTime = 0L;

    public final CommonJsInterface commonJsInterface = new CommonJsInterface(this);

    public View rootView;

    public View licenseButton;

    /**
     * Dismissed with state loss allowed and cleared in onStop.
     */
    public DialogFragment activeDialog;

    /**
     * Registered in onCreate because activity-result launchers have to be registered while the
     * fragment is being created. Its result goes to onFileChosen.
     */
    public ActivityResultLauncher<String> imagePickerLauncher;
    /**
     * Set by FullscreenChromeClient.onShowFileChooser. Each completion path passes either a Uri
     * array or null and clears the field, so the page gets exactly one answer.
     */
    public ValueCallback<Uri[]> fileChooserCallback;
    public View loadingView;

    /**
     * Domains setCookies has already written. It is null until onCreate, so setCookies must not
     * run before onCreate.
     */
    public Set<String> cookieDomains;

    public AbstractWebViewFragment() {
    }

    /**
     * Gives the current WebView URL, or the page URL once the WebView has been destroyed.
     */
    @Override
    public String getUrl() {
        return getWebViewLoadedUrl();
    }

    /**
     * 设置宽视口属性
     *
     * @param useWideViewPort true if use wide viewport
     */
    public void setWideViewPort(Boolean useWideViewPort) {
        this.useWideViewPort = useWideViewPort;
    }

    /**
     * 初始化WebView
     */
    public final void initWebView() {
        // Needs webView to be non-null and the fragment to be attached, since it uses getContext
        // and activity. onViewCreated and loadWebPage call it, and each call resets the
        // console-error state and rebuilds the engine info.
        consoleErrorEnabled = false;
        reportedConsoleErrors.clear();
        WebView.setWebContentsDebuggingEnabled(MainApplication.Companion
                .getInstance().isDevOrTestEnv());
        webViewInfo = buildWebViewInfo();

        WebView wView = webView;

        if (wView.getX5WebViewExtension() != null) {
            UtilLog.INSTANCE.d(logTag, "x5 loaded!");
        }

        // Removes interfaces that some system WebView builds register by themselves, so page
        // script cannot reach them.
        wView.removeJavascriptInterface("searchBoxJavaBridge_");
        wView.removeJavascriptInterface("accessibility");
        wView.removeJavascriptInterface("accessibilityTraversal");

        /*jspay*/
        wView.addJavascriptInterface(jsPay, "jspay");

        H5OfflineManager manager = H5OfflineManager.INSTANCE;
        // The offline index is built once per initWebView call; while the manager is disabled it
        // keeps its earlier value, which is null the first time.
        if (manager.getEnabled()) {
            offlineFileCache = manager.buildCacheIndex();
        }

        wView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        // In openLoginPage a logged-in user only triggers a VIP-change notice; otherwise
        // openVipPage sends the user to the login screen.
        JsBridge jsBridge = new JsBridge(this) {
            @Override
            public void openLoginPage() {
                UtilLog.INSTANCE.d(logTag, "-----initWebView checkLoginThenNotify " + AccountManager.getInstance().isLoggedIn());
                if (AccountManager.getInstance().isLoggedIn()) {
                    jsCallBridge.notifyVipChange(AbstractWebViewFragment.this);
                } else {
                    openVipPage();
                }
            }

            @Override
            public void openVipPage() {
                Navigator.INSTANCE.toLogin();
            }

            @JavascriptInterface
            public String convertCorsUrl(String url) {
                return buildRedirectUrl(url);
            }

        };
        this.jsCallBridge = jsBridge;
        wView.addJavascriptInterface(jsBridge, "jscall");
        wView.addJavascriptInterface(commonJsInterface, "native");

        // These settings apply to pages loaded after this point, so this must run before
        // loadWebPage.
        final WebSettings wSettings = wView.getSettings();
        //取消密码保存功能
        wSettings.setSavePassword(false);
        //强制对显示进行100%缩放
        wSettings.setTextZoom(100);

        wSettings.setJavaScriptEnabled(true);

        // MIXED_CONTENT_COMPATIBILITY_MODE
        wSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // 启用local storage
        wSettings.setDomStorageEnabled(true);
        // 启用database
        wSettings.setDatabaseEnabled(true);
        // 启用appcache
        wSettings.setAppCacheMaxSize(1024 * 1024 * 10);
        // Local database and app cache both live under the app cache directory.
        wSettings.setDatabasePath(getContext().getCacheDir().getAbsolutePath() + "/localStorage.db");
        // 启用离线
        wSettings.setAppCachePath(getContext().getCacheDir().getAbsolutePath());
        wSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        wSettings.setAllowFileAccess(true);
        //启用离线
        wSettings.setAppCacheEnabled(true);
        wSettings.setStandardFontFamily("font_fzzy");

        wSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Wide viewport and overview mode are applied only when no caller has turned
        // useWideViewPort off beforehand.
        if (useWideViewPort) {
            wSettings.setUseWideViewPort(true);//可任意比例缩放
            wSettings.setLoadWithOverviewMode(true);//宽度不大于屏幕宽度

        }

        // The user agent is built after the other settings, starting from the agent string the
        // settings hold at this point.
        this.setUserAgent(wSettings);
        wView.setWebViewClient(new WebViewClient() {

            // Used for overrides only when jsSdkEnabled is true, but it always receives
            // onPageStarted.
            public final JsSdkWebViewClient jsSdkClient = new JsSdkWebViewClient(AbstractWebViewFragment.this);

            // Any exception from the JS SDK client counts as "not handled", so
            // shouldOverrideUrlLoading goes on to its other checks.
            public final boolean handleByJsSdk(WebView view, String url) {
                if (jsSdkClient == null) {
                    return false;
                }

                try {
                    return jsSdkClient.shouldOverrideUrlLoading(view, url);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return false;
            }

            // Order matters: the console gate closes, the subclass hook (which hides the loading
            // view) runs, pageFinished is set, and then success or failure is chosen from
            // hasWebError. Example: a start at elapsed 1000 and a finish at 1850 report 850 ms.
            // The offline flag is true only when the exact finished URL is a key in the offline
            // index.
            @Override
            public void onPageFinished(final WebView view, final String url) {
                consoleErrorEnabled = false;
                UtilLog.INSTANCE.d(logTag, "------onPageFinished 111 url " + url);
                onPageFinishedLoading(view, url);
                pageFinished = true;
                if (!hasWebError) {
                    //页面加载成功
                    Long cost = SystemClock.elapsedRealtime() - pageStartElapsed;
                    reportPageLoad(cost, offlineFileCache != null && offlineFileCache.containsKey(url));
                    onLoadSucceeded();
                } else {
                    onLoadError();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Resets the per-page state (console dedupe, gate, error flag and start time)
                // before the JS SDK client and the monitor see the new page.
                reportedConsoleErrors.clear();
                consoleErrorEnabled = true;
                UtilLog.INSTANCE.d(logTag, "------onPageStarted 111 baseActivity " + activity);
                hasWebError = false;
                pageStartElapsed = SystemClock.elapsedRealtime();
                if (jsSdkClient != null) {
                    jsSdkClient.onPageStarted(view, url, favicon);
                }
                lifecycleHelper.bindWebView(AbstractWebViewFragment.this);
            }

            // Both onReceivedError overloads set hasWebError, so onPageFinished goes on to
            // onLoadError. Each reports the failing URL, the code and the description against the
            // page URL.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                hasWebError = true;

                String errorMsg = "url:" + failingUrl + ",response code:" + errorCode + " ,error message:" + description;
                GeneralTrack.INSTANCE.trackWebErrorReport(getPageUrl2(), errorMsg);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                hasWebError = true;
                String errorMsg = "url:" + request.getUrl().toString() + ",response code:" + error.getErrorCode() + " ,error message:" + error.getDescription();
                GeneralTrack.INSTANCE.trackWebErrorReport(getPageUrl2(), errorMsg);
            }

            // HTTP errors do not set hasWebError. Only non-resource URLs are reported:
            // ".../logo.png" is skipped, while ".../api/list" with a 500 status is reported.
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                if (request == null) {
                    return;
                }

                String url = "";

                Uri uri = request.getUrl();
                if (uri != null) {
                    url = uri.toString();
                }

                if (!isResourceUrl(url)) {
                    String errorMsg = "资源请求报错:" + url + ",response code:" + errorResponse.getStatusCode();
                    GeneralTrack.INSTANCE.trackWebErrorReport(getPageUrl2(), errorMsg);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                if (WebUrlHelper.INSTANCE.isSslErrorIgnored()) {
                    handler.proceed();
                } else {
                    handler.cancel();
                }
                if (error == null || error.getClass().isInterface()) {
                    return;
                }
                if (UtilBuild.INSTANCE.isUpP()) {
                    try {
                        String errorMsg = "ssl error " + error.getUrl() + " code " + error.getPrimaryError();
                        GeneralTrack.INSTANCE.trackWebErrorReport(getPageUrl2(), errorMsg);
                    } catch (Exception ignored) {

                    }

                    hasWebError = true;
                }
            }

            // Tries four sources in order: bundled fonts, the Cocos download helper, the offline
            // cache and then the network. For ".../android_asset_font/fonts/a.ttf", the text after
            // the 20-character marker, "fonts/a.ttf", is opened from the APK assets;
            // isRelativeAssetPath rejects absolute paths and ".." segments.
            @Override
            public WebResourceResponse shouldInterceptRequest(final WebView view, String url) {
                //拦截本地资源
                if (url != null && url.contains("/android_asset_font/")) {
                    try {
                        int index = url.indexOf("/android_asset_font/");
                        String fontFamily = url.substring(index + 20);
                        if (getContext() != null && isRelativeAssetPath(fontFamily)) {
                            String kMime = "application/octet-stream";
                            AssetManager manager = getContext().getAssets();
                            InputStream inputStream = manager.open(fontFamily);
                            return new WebResourceResponse(kMime, "UTF-8", inputStream);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The normalized URL is used for the helper lookup, the offline lookup and the
                // network fallback alike.
                String targetUrl = WebUrlHelper.INSTANCE.normalizeWebUrl(url);
                try {
                    // A null response or an exception from the helper moves on to the offline
                    // cache.
                    WebResourceResponse response = CocosH5DownloadHelper.INSTANCE.shouldInterceptRequest(targetUrl);
                    if (response != null) {
                        return response;
                    }
                } catch (Exception e) {

                }
                CacheFile cacheFile = H5OfflineManager.INSTANCE.findCacheFile(offlineFileCache, targetUrl);

                if (cacheFile != null) {
                    UtilLog.INSTANCE.d(logTag, "拦截-匹配:" + targetUrl + "  " + cacheFile.getFileAbsolutePath());
                    try {
                        // An offline hit is served with status 200 and a wildcard CORS header, so
                        // pages on another origin can read it. A missing file falls through to the
                        // network.
                        FileInputStream fileInputStream = new FileInputStream(cacheFile.getFileAbsolutePath());
                        Map<String, String> header = new HashMap<>();
                        header.put("Access-Control-Allow-Origin", "*");
                        return new WebResourceResponse(cacheFile.getMimeType(),
                                "UTF-8", 200, "OK", header, fileInputStream);
                    } catch (FileNotFoundException e) {
                        UtilLog.INSTANCE.d(logTag, "拦截-匹配异常" + e.getMessage());
                        e.printStackTrace();
                    }
                }
                UtilLog.INSTANCE.d(logTag, "拦截-远程:" + targetUrl);
                return super.shouldInterceptRequest(view, targetUrl);
            }

            // The first matching rule wins; returning true stops the WebView from loading the URL
            // itself.
            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                UtilLog.INSTANCE.d(logTag, "------should Override Url Loading. url " + url);

                // On a build channel whose name contains the fixed text, any URL that is neither
                // an app scheme nor contains one of the listed host fragments is blocked outright.
                if (MainApplication.Companion
                        .getInstance().getChannel().contains("bubugao")) {
                    if (!SchemaController.isQmJsCallUrl(url)
                            && !SchemaController.isItingkidUrl(url)
                            && !SchemaController.isQimiaoUrl(url)) {
                        if (!(url.contains("example-media") || url.contains("example-edu") || url.contains("example-cdn") || url.contains("example-educdn"))) {
                            UtilLog.INSTANCE.d(logTag, "------should Override 2222 Url Loading. url $url");
                            return true;
                        }
                    }
                }

                if ("weixin://".equalsIgnoreCase(url)) {
                    SchemaHandler.INSTANCE.openWeChat(getActivity());
                    return true;
                }

                if (!TextUtils.isEmpty(url) && (url.toLowerCase().startsWith("weixin://") || url.toLowerCase().startsWith("alipays://"))) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    return true;
                }

                // JS SDK routing applies only when it was enabled in onViewCreated.
                if (jsSdkEnabled && handleByJsSdk(view, url)) {
                    return true;
                }

                if (JsSdkWebViewClient.handleStatisticsScheme(url)) {
                    return true;
                }

                // App js-call URLs are always consumed, even when handleJsCall throws.
                if (SchemaController.isQmJsCallUrl(url)) {
                    //jscall
                    UtilLog.INSTANCE.d(logTag, "-----qmqmjscall");
                    try {
                        SchemaController.handleJsCall(AbstractWebViewFragment.this, url);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }

                // App page schemes are opened natively through SchemaController.
                if (SchemaController.isQimiaoUrl(url)
                        || SchemaController.isItingkidUrl(url)) {
                    UtilLog.INSTANCE.d(logTag, "-----should 000");
                    SchemaController.openSchema(activity, url);
                    return true;
                }

                UtilLog.INSTANCE.d(logTag, "-----should 111");

                // Payment URLs and links that ExternalLinkLauncher claims leave the WebView.
                if (openAlipay(url) || openWeixinPay(url)) {
                    return true;
                }
                if (ExternalLinkLauncher.INSTANCE.openExternalLink(getActivity(), url)) {
                    return true;
                }
                try {
                    // Everything else goes to the default handling with the normalized URL; an
                    // exception returns false, so the WebView loads the URL.
                    return super.shouldOverrideUrlLoading(view, WebUrlHelper.INSTANCE.normalizeWebUrl(url));
                } catch (Exception e) {
                    return false;
                }
            }
        });
        wView.setWebChromeClient(new FullscreenChromeClient(this));

        // A logged-out session starts without any cookies before the common ones are written.
        if (!AccountManager.getInstance().isLoggedIn()) {
            CookieSyncManager.createInstance(activity.getApplicationContext());
            CookieManager.getInstance().removeAllCookie();
        }

        // Writes cookies for the main site and for the page's own host. When both hosts reduce to
        // the same domain, setCookies skips the second call.
        setCookies("https://m." + ServerUrlConfig.INSTANCE.getDomainName() + ".com");
        setCookies(getPageUrl2());
    }

    /**
     * Only back-button presses consult the listeners, and the first listener that returns true
     * ends the handling. Otherwise the press goes to WebView history, and false means nothing
     * consumed it, so back() then closes the page.
     */
    public final boolean handleBackPressed(boolean isFromBackButton) {
        if (isFromBackButton) {
            if (!lifeCycleListeners.isEmpty()) {
                for (ILifeCycleListener lifeCycleListener : lifeCycleListeners) {
                    if (lifeCycleListener.onBack()) {
                        return true;
                    }
                }
            }
        }
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @NonNull
    @Override
    public Map<String, String> getMonitorParams() {
        return webViewInfo;
    }

    /**
     * 是否为脚本包或图片等资源地址
     */
    public boolean isResourceUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (url.contains("vendors")) {
            return true;
        }
        int lastIndexOf = url.lastIndexOf(".");
        if (lastIndexOf == -1) {
            return false;
        }
        String extension = url.substring(lastIndexOf + 1);
        for (String imageExtension : IMAGE_EXTENSIONS) {
            if (extension.equalsIgnoreCase(imageExtension)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Every key starts as "unknown" and is replaced only where the engine reports a value. Engine
     * errors are swallowed, so a partial map is still returned. Example: a user agent containing
     * "Chrome/120.0.6099.43" gives chromium_version "120.0.6099.43". The map cannot be modified.
     */
    public final Map<String, String> buildWebViewInfo() {
        Map<String, String> engineInfo = new HashMap<>();
        engineInfo.put("webview_core", "unknown");
        engineInfo.put("chromium_version", "unknown");
        engineInfo.put("webview_package", "unknown");
        engineInfo.put("webview_version", "unknown");
        engineInfo.put("x5_core_version", "unknown");

        try {
            WebView wView = webView;
            boolean x5Loaded = wView.getX5WebViewExtension() != null;
            engineInfo.put("webview_core", x5Loaded ? "x5" : "system");
            // With X5 loaded only the X5 core version is filled in, and only when it is above
            // zero; the system WebView package fields keep "unknown".
            if (x5Loaded) {
                int x5Version = WebView.getTbsCoreVersion(wView.getContext());
                if (x5Version > 0) {
                    engineInfo.put("x5_core_version", String.valueOf(x5Version));
                }
            } else {
                PackageInfo webViewPackage = android.webkit.WebView.getCurrentWebViewPackage();
                if (webViewPackage != null) {
                    if (!TextUtils.isEmpty(webViewPackage.packageName)) {
                        engineInfo.put("webview_package", webViewPackage.packageName);
                    }
                    if (!TextUtils.isEmpty(webViewPackage.versionName)) {
                        engineInfo.put("webview_version", webViewPackage.versionName);
                    }
                }
            }
        } catch (RuntimeException | LinkageError ignored) {

        }

        try {
            String userAgent = webView.getSettings().getUserAgentString();
            if (userAgent != null) {
                Matcher matcher = Pattern.compile("\\bChrome/([0-9]+(?:\\.[0-9]+)*)")
                        .matcher(userAgent);
                if (matcher.find()) {
                    engineInfo.put("chromium_version", matcher.group(1));
                }
            }
        } catch (RuntimeException | LinkageError ignored) {

        }

        return Collections.unmodifiableMap(engineInfo);
    }

    public final void reportConsoleError(ConsoleMessage consoleMessage) {
        try {
            // Reports only error-level messages, only while a page is loading and only until three
            // distinct errors have been sent for that page.
            if (!consoleErrorEnabled || consoleMessage == null
                    || consoleMessage.messageLevel() != ConsoleMessage.MessageLevel.ERROR
                    || reportedConsoleErrors.size() >= 3) {
                return;
            }

            String message = truncate(consoleMessage.message(), 1024);
            String sourceId = consoleMessage.sourceId();
            if (sourceId != null) {
                int queryIndex = sourceId.indexOf('?');
                int fragmentIndex = sourceId.indexOf('#');
                int endIndex = sourceId.length();
                if (queryIndex >= 0) {
                    endIndex = Math.min(endIndex, queryIndex);
                }
                if (fragmentIndex >= 0) {
                    endIndex = Math.min(endIndex, fragmentIndex);
                }
                sourceId = sourceId.substring(0, endIndex);
            }
            sourceId = truncate(sourceId, 512);
            int lineNumber = consoleMessage.lineNumber();
            // A repeat of the same source, line and message is not reported again; Set.add returns
            // false for it.
            String dedupeKey = sourceId + "\n" + lineNumber + "\n" + message;
            if (!reportedConsoleErrors.add(dedupeKey)) {
                return;
            }
            GeneralTrack.INSTANCE.trackJsConsoleError(getPageUrl2(), message, sourceId, lineNumber, webViewInfo);
        } catch (RuntimeException | LinkageError ignored) {
            // Any failure while reporting turns reporting off for the rest of the page.
            consoleErrorEnabled = false;
        }
    }

    /**
     * Example: "fonts/a.ttf" passes, while "/etc/x", "fonts/../x" and an empty path are refused,
     * so the font intercept only opens files inside the assets.
     */
    private static boolean isRelativeAssetPath(String path) {
        if (TextUtils.isEmpty(path) || path.startsWith("/")) {
            return false;
        }
        for (String segment : path.split("/")) {
            if ("..".equals(segment)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Null becomes "", so report fields and dedupe keys never contain null. Example:
     * truncate("abcdef", 3) gives "abc", and a string of length maxLength or shorter is returned
     * as it is.
     */
    public static String truncate(String source, int maxLength) {
        if (source == null) {
            return "";
        }
        return source.length() > maxLength ? source.substring(0, maxLength) : source;
    }

    /**
     * 设置 webView 的 userAgent
     */
    public final void setUserAgent(WebSettings wSettings) {
        // Appends an app marker, the version name and a pay token to the agent the settings
        // already hold. Example: version "1.2.3" with build 45 adds "... 1.2.3
        // xmly(qimeng)/1.2.3/android_45". Calling it twice on the same settings appends the text
        // twice.
        AppRuntimeInfo runtimeInfo = ApiEnv.getInstance(getApplicationInstance()).getRuntimeInfo();
        // versionName
        String appVersion = runtimeInfo.getClientInfo().getVersion();
        // versionCode
        int appBuild = runtimeInfo.getVersionCode();
        // xmly(qimeng)/p1.0/android
        String payInfo = String.format("xmly(qimeng)/%s/android_%s", appVersion, appBuild);
        // xxxxxxx qimiao xxxx xmly(qimeng)/p1.0/android
        String UA_CHAR_SEQUENCE = wSettings.getUserAgentString() + " qimiaoenglish "
                + runtimeInfo.getClientInfo().getVersion() + " " + payInfo;
        UtilLog.INSTANCE.d(logTag, "------setUserAgent " + UA_CHAR_SEQUENCE);
        String extUserAgent = getExtraUserAgent();
        if (TextUtils.isEmpty(extUserAgent)) {
            wSettings.setUserAgentString(UA_CHAR_SEQUENCE);
        } else {
            wSettings.setUserAgentString(UA_CHAR_SEQUENCE + ";" + extUserAgent);
        }
    }

    // 为站点所在的一级域名写入通用 cookie，每个域名只写一次
    public final synchronized void setCookies(String url) {
        UtilLog.INSTANCE.d(logTag, "-----setCookie url " + url);
        // The common cookie string is split on ";", and each part is written as its own cookie
        // with the domain and path attributes added.
        String[] cookieNames = WebUtil.buildCommonCookies(MainApplication.Companion.getInstance()).split(";");

        String urlHost = getUrlHost(url);
        // Unparsable URLs (null host) and hosts outside the configured ".com" domain get no
        // cookies.
        if (urlHost == null || !urlHost.contains(ServerUrlConfig.INSTANCE.getDomainName() + ".com")) {
            return;
        }
        String jointPasswordCookieDomain = urlHost;
        try {
            // Keeps the last two host labels when there are three or more. Example:
            // "web.sub.example.com" becomes ".example.com", while "example.com" stays as it is.
            String[] arr = urlHost.split("\\.");
            if (arr.length >= 3) {
                jointPasswordCookieDomain = "." + arr[arr.length - 2] + "." + arr[arr.length - 1];
            }
        } catch (Exception e) {
            UtilLog.INSTANCE.e(logTag, e);
        }

        // Each reduced domain is written once until cookieDomains is cleared, which the account
        // listener does after a login.
        if (cookieDomains.contains(jointPasswordCookieDomain)) {
            return;
        }
        cookieDomains.add(jointPasswordCookieDomain);
        String domain = ";domain=." + ServerUrlConfig.INSTANCE.getDomainName() + ".com;path=/;";

        CookieSyncManager.createInstance(activity.getApplicationContext());
        CookieManager cookieManager = CookieManager.getInstance();

        // Expired cookies are removed before writing, and flush at the end persists the new ones.
        cookieManager.removeExpiredCookie();

        cookieManager.setAcceptCookie(true);
        for (String cookie : cookieNames) {
            cookieManager.setCookie(jointPasswordCookieDomain, cookie + domain);
        }
        //通知cookie更新
        cookieManager.flush();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Listeners see the result first, then the superclass. The QR launcher gets only the one
        // result it was waiting for and is then dropped.
        if (lifeCycleListeners != null) {
            for (ILifeCycleListener listener : lifeCycleListeners) {
                listener.onActivityResult(requestCode, resultCode, data);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
        // 处理二维码扫描结果
        if (qrScanLauncher != null) {
            qrScanLauncher.onActivityResult(requestCode, resultCode, data);
            qrScanLauncher = null;
        }
    }

    @Override
    public boolean onBackPressed() {
        // While back is locked, the page's callback handles the press and nothing else runs.
        if (backLocked) {
            evaluateJsCallback(backCallback, "{}");
            return true;
        }

        // Every listener runs and return values are ignored here, unlike in handleBackPressed;
        // fullscreen video, for example, leaves fullscreen and the press still goes on to history.
        if (lifeCycleListeners != null) {
            // A copy, since leaving fullscreen removes its back listener from the set.
            for (ILifeCycleListener listener : new HashSet<>(lifeCycleListeners)) {
                listener.onBack();
            }
        }

        if (jsCallBridge == null) {
            return false;
        }
        UtilLog.INSTANCE.d(logTag, "------onBackPressed jsInterface " + jsCallBridge.isClosed() + " canGoBack " + webView.canGoBack());
        // Goes back in history only while the bridge is not closed; otherwise the host handles the
        // press.
        if (!jsCallBridge.isClosed() && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }

        return false;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // Listeners are told about the new configuration before the superclass applies it.
        if (lifeCycleListeners != null) {
            for (ILifeCycleListener listener : lifeCycleListeners) {
                listener.onConfigurationChanged(newConfig);
            }
        }

        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The picker launcher is registered before super.onCreate, while registration is still
        // allowed.
        imagePickerLauncher = registerForActivityResult(new ActivityResultContracts.GetContent(), uri -> onFileChosen(uri));
        super.onCreate(savedInstanceState);

        Context context = getContext();

        // X5 is initialized here, before any WebView is created in onViewCreated, when the
        // application asks for it.
        if (context != null && MainApplication.Companion
                .getInstance().shouldInitX5()) {
            X5WebStartup.initX5(context);
        }
        cookieDomains = new HashSet<>();
        // Paired with the unregister in onDestroy; activity has to be available at this point.
        activity.registerReceiver(backReceiver, new IntentFilter(ORT.getCocosExitAction()));
        lifecycleHelper = new InitPageMonitor(this);
        lifecycleHelper.onPageCreate();
        lifecycleHelper.startWhiteScreenCheck();
    }

    /**
     * Inflates the same layout that getContentLayoutRes names; onViewCreated later finds the
     * WebView, container and loading view in it.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_webview, container, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Unregistering before the listeners' onDestroy matches the registration done in onCreate.
        activity.unregisterReceiver(backReceiver);

        if (imagePickerLauncher != null) {
            imagePickerLauncher.unregister();
        }

        if (lifeCycleListeners != null) {
            for (ILifeCycleListener listener : lifeCycleListeners) {
                listener.onDestroy(this);
            }
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // The WebView is stopped, cleared and destroyed before the field is nulled, and the
        // account listener is removed so a later login does not touch the destroyed view.
        consoleErrorEnabled = false;
        reportedConsoleErrors.clear();
        if (webView != null) {
            webView.stopLoading();
            webView.clearCache(true);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        AccountManager.getInstance().removeListener(accountListener);
        super.onDestroyView();
        lifecycleHelper.onPageStart();
        lifecycleHelper.stopWhiteScreenCheck();
    }

    @Override
    public void onPause() {
        if (lifeCycleListeners != null) {
            for (ILifeCycleListener listener : lifeCycleListeners) {
                listener.onPause();
            }
        }
        super.onPause();
    }

    @Override
    public void onPayFail(final String payInfo, final int errCode, final String errMsg) {
    }

    @Override
    public void onPaySuccess() {
    }

    @Override
    public void onResume() {
        if (lifeCycleListeners != null) {
            for (ILifeCycleListener listener : lifeCycleListeners) {
                listener.onResume();
            }
        }

        super.onResume();
    }

    @Override
    public void onStart() {
        if (lifeCycleListeners != null) {
            for (ILifeCycleListener listener : lifeCycleListeners) {
                listener.onStart();
            }
        }
        super.onStart();
    }

    @Override
    public void onStop() {
        // Dismissal allows state loss because the state may already be saved by the time onStop
        // runs.
        if (activeDialog != null) {
            try {
                activeDialog.dismissAllowingStateLoss();
                activeDialog = null;
            } catch (Exception e) {
                // ignore
            }
        }

        if (lifeCycleListeners != null) {
            for (ILifeCycleListener listener : lifeCycleListeners) {
                listener.onStop();
            }
        }
        super.onStop();
        lifecycleHelper.onPagePause();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Tasks queued by runWhenReady before the view existed are posted now and the queue is
        // emptied.
        for (Runnable task : tasksBeforeView) {
            postSafe(task);
        }
        tasksBeforeView.clear();

        // Without a page URL the whole activity finishes and nothing is set up.
        if (!hasUrl()) {
            UtilLog.INSTANCE.w(logTag, "------finish web page because url is empty: " + this.getClass().getSimpleName());
            if (getActivity() != null) {
                getActivity().finish();
            }
            return;
        }

        Bundle arguments = getArguments();
        if (arguments != null) {
            // JS SDK routing is on if the argument asks for it, or else if the page URL has
            // enableMainAppJsSdk=1, as in "...?enableMainAppJsSdk=1".
            jsSdkEnabled = arguments.getBoolean("use_jssdk", false);
        }
        if (!jsSdkEnabled) {
            jsSdkEnabled = SchemaHandler.INSTANCE.getIntParamFromUrl(getPageUrl2(), "enableMainAppJsSdk") == 1;
        }

        UtilLog.INSTANCE.d(logTag, "enableMainAppJsSdk: " + jsSdkEnabled);

        // Views must be found before initWebView, which needs webView to be set.
        container = (ViewGroup) findView(R.id.container);
        licenseButton = findView(R.id.btn_check_detail);//营业执照按钮
        webView = (WebView) findView(R.id.baseWebView);
        loadingView = findView(R.id.baseLoading);

        lifecycleHelper.onPageStop();

        initWebView();
        pageTitle = getPageTitle();
        setTitle(pageTitle);
        if (shouldLoadOnCreate()) {
            loadWebPage();
        }
        String pageUrl = getPageUrl2();
        // A page URL with isHideNavBar=true hides the app bar.
        String hideNavBar = SchemaHandler.INSTANCE.getQueryParam("isHideNavBar", pageUrl);
        if (TextUtils.equals(hideNavBar, "true")) {
            setAppBarVisible(false);
        }

        initLicenseButton();

        // Pauses app audio playback when a web page opens.
        XmPlayerManager.getInstance(getContext()).pause();
    }

    /** Tasks given to runWhenReady before the view exists; onViewCreated hands them on. */
    public final java.util.List<Runnable> tasksBeforeView = new java.util.ArrayList<>();

    /** Runs task on the main thread once the page is ready; before the view exists it waits for it. */
    public void runWhenReady(Runnable task) {
        if (handler == null) {
            tasksBeforeView.add(task);
        } else {
            postSafe(task);
        }
    }

    /** The page's head bar in root: its title, and the back icon only where needBack. */
    public void initToolbar(View root, String title, boolean needBack) {
        setupHeadBarWhite(root, title, true, null, null, needBack, null, null, false, null);
    }

    /** A page drawn under the status bar keeps root as it is; any other is padded below it. */
    public void setupStatusBar(View root, boolean drawUnderStatusBar) {
        if (!drawUnderStatusBar) {
            applyStatusBarPadding(root);
        }
    }

    /** Shows or hides the head bar in root. */
    public void setupTitleBar(View root, boolean visible) {
        View head = root.findViewById(R.id.abl_head);
        if (head != null) {
            head.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * FullscreenChromeClient checks this before applying titles from the page; returning false
     * keeps the title from getPageTitle.
     */
    public boolean shouldUseTitleFromPage() {
        return true;
    }

    @Override
    public int getContentLayoutRes() {
        return R.layout.fragment_webview;
    }

    /**
     * 在页面加载完成后被调用
     */
    public void onPageFinishedLoading(WebView view, String url) {
        postSafe(new Runnable() {
            @Override
            public void run() {
                hideLoadingView();
            }
        });
    }

    public void onLoadError() {

    }

    public void onLoadSucceeded() {

    }

    /**
     * "First open" is a substring test on a stored string that gets this URL appended on every
     * call. Example: with an empty cache a load of U reports firstOpen "1", and any later load of
     * U reports "0".
     */
    public final void reportPageLoad(Long pageLoadCost, Boolean offline) {
        String url = getPageUrl2();
        Store.Config config = Store.Config.INSTANCE;
        String urlCache = config.getH5UrlCache();
        boolean isFirst = !urlCache.contains(url);
        new XmTrace.TraceBuilder().setMetaId(35382).put("offline", offline ? "1"
                : "0").put("urlAddress", getPageUrl2()).put("time", pageLoadCost.toString()).put("firstOpen", isFirst ? "1"
                : "0").send();
        config.setH5UrlCache(urlCache + url);
        UtilLog.INSTANCE.d(logTag, "--pageLoadCost:" + pageLoadCost + " offline:" + offline + " firstload:" + isFirst);
    }

    /**
     * 加载页面，WebView 尚未创建时先创建并初始化
     */
    public void loadWebPage() {

        // A WebView that is missing, for example when the layout has none, is created, set up and
        // added to fill the container.
        if (this.webView == null) {
            this.webView = new WebView(activity);
            initWebView();
            this.container.addView(this.webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        pageLoadCost = System.currentTimeMillis() - createTime;
        try {
            onPageReadyHook();

            Map<String, String> headers = new HashMap<>();
            String baseUrl = DefaultRefererProvider.INSTANCE.getReferer();
            // The Referer comes from the default provider, or from the alternate one in display
            // mode zero.
            if (DisplayMode.isModeZero()) {
                baseUrl = AlternateRefererProvider.INSTANCE.getReferer();
            }
            headers.put("Referer", baseUrl);

            loadStartTime = System.currentTimeMillis();
            String earlyUrl = WebUrlHelper.INSTANCE.normalizeWebUrl(getPageUrl2());

            // Loads the normalized page URL. Only after that call succeeds are the account
            // listener added and urlLoaded set.
            this.webView.loadUrl(earlyUrl, headers);
            UtilLog.INSTANCE.d(logTag, "------loadPage url " + getPageUrl2());
            AccountManager.getInstance().addListener(accountListener);
            urlLoaded = true;
            lifecycleHelper.onPageResume();
        } catch (Exception e) {
            // A load exception is only logged, so urlLoaded stays false and no account listener is
            // added.
            try {
                XmLogger.log(XmLogger.Builder.buildLog("TingKid", "TingKid")
                        .put("logType", "webview")
                        .put("method", "loadPage")
                        .put("msg", getPageUrl2() + ":" + e)
                );
            } catch (Throwable e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Any URL starting with "alipay" is treated as handled, even when no app can open it; in that
     * case a dialog offers the download page instead.
     */
    public final boolean openAlipay(String url) {
        final FragmentActivity activity = getActivity();
        if (activity == null) {

            return false;
        }
        if (!TextUtils.isEmpty(url) && url.startsWith("alipay")) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e) {
                new AlertDialog.Builder(activity)
                        .setMessage(R.string.alipay_not_installed)
                        .setPositiveButton(R.string.alipay_download, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Uri alipayUrl = Uri
                                        .parse("https://d.alipay.com");
                                startActivity(new Intent(Intent.ACTION_VIEW, alipayUrl));
                            }
                        }).setNegativeButton(com.baijiayun.groupclassui.R.string.cancel, null).show();
            }
            return true;
        }
        return false;
    }

    public final boolean openWeixinPay(String url) {
        final FragmentActivity activity = getActivity();
        // Only WeChat wap-pay URLs are claimed, and only while attached to an activity. When
        // WeChat is missing a toast is shown, and the URL still counts as handled.
        if (!TextUtils.isEmpty(url) && url.startsWith("weixin://wap/pay?") && activity != null) {
            boolean isInstallWeixin = UtilDevice.INSTANCE.isAppInstalled(activity, "com.tencent.mm");
            if (isInstallWeixin) {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri wxPayUrl = Uri.parse(url);
                    intent.setData(wxPayUrl);
                    startActivity(intent);
                } catch (Exception e) {
                }
            } else {
                UtilToast.INSTANCE.showSafe(getString(R.string.share_no_wechat), getContext(), Toast.LENGTH_SHORT, Gravity.BOTTOM);
            }
            return true;
        }
        return false;
    }

    public String buildRedirectUrl(String url) {
        String str = null;

        try {
            str = URLEncoder.encode(url, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return ApiEnv.getInstance(getContext()).getRuntimeInfo().getApiHost() + "/redirect?url=" + str;
    }


    @Override
    public void onLoad() {
        loadWebPage();
    }

    /**
     * Empty event names are dropped, and null data is sent as an empty string.
     */
    private void onJsEvent(String event, String data) {
        if (TextUtils.isEmpty(event)) {
            return;
        }
        if (null == data) {
            data = "";
        }
        evaluateJsCallback(event, data);
    }

    @Override
    public boolean checkLifecycle() {
        return HybridContainerHelper.checkLifecycle(getAttachFragment());
    }

    public boolean hasLogined() {
        return false;
    }

    @Override
    public boolean isPreloadEnabled() {
        return false;
    }

    public void postMessage(String event) {

    }

    /**
     * Posted so that the WebView call runs on the main thread.
     */
    public void evaluateJsCallback(String callbackName, String data) {
        postSafe(() -> callNativeCallback(data, callbackName));
    }

    private void callNativeCallback(String data, String callback) {
        // Backslashes are escaped before single quotes so the added escapes are not doubled.
        // Example: it's becomes it\'s inside window.nativeCallBack.name('...').
        String jsInfo = data.replace("\\", "\\\\").replace("'", "\\'");
        String jsonInfo = "javascript:window.nativeCallBack." + callback + "('" + jsInfo + "')";
        webView.loadUrl(jsonInfo);
    }

    /**
     * Sends an event with empty data to the page's window.nativeCallBack.
     */
    public void sendNativeEvent(String eventName) {
        evaluateJsCallback(eventName, "");
    }

    @Override
    public void onVisibleResume() {
        super.onVisibleResume();
        UtilLog.INSTANCE.d(logTag, "-----onResumeView isEnable " + resumeNotificationEnabled);
        if (resumeNotificationEnabled) {
            sendNativeEvent("onShow_callback");
        }
    }

    /**
     * Closes the page when neither the listeners nor the WebView history used the press.
     */
    public void back(boolean isFromBackButton) {
        if (handleBackPressed(isFromBackButton)) {
            return;
        }
        this.close();
    }


    /**
     * A non-empty page key pops the page stack to that tag instead of going back one step.
     */
    public void backWithPageKey(boolean isFromBackButton, String pageKey) {
        if (TextUtils.isEmpty(pageKey)) {
            this.back(isFromBackButton);
        } else {
            PageStackManager.popToTag(pageKey);
        }
    }

    /**
     * The page is taken off the page stack before its activity finishes.
     */
    public void close() {
        PageStackManager.destroy(this);
        getActivityContext().finish();
    }

    public void destroy() {
    }

    @Override
    public FragmentActivity getActivityContext() {
        return getActivity();
    }

    @Override
    public Fragment getAttachFragment() {
        return this;
    }

    public Component getComp() {
        return component;
    }

    public String getCompPage() {
        return null;
    }

    public View getContentView() {
        return getView();
    }

    public boolean getDeviceToken() {
        return false;
    }

    public String getFakeToken() {
        return null;
    }

    public Set<ILifeCycleListener> getLifeCycleListeners() {
        return lifeCycleListeners;
    }

    @Override
    public String getOriginUrl() {
        return getPageUrl2();
    }

    /**
     * Created on first use and added over the container, so the container must already be set.
     */
    @Override
    public TipView getTipView() {
        if (tipView == null) {
            tipView = new DefaultPageTipView(getContext(), false);
            container.addView(tipView.getView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        return tipView;
    }

    @Override
    public TitleViewInterface getTitleView() {
        return null;
    }

    public boolean getUid() {
        return false;
    }

    /** The interfaces' callers get the system web view the X5 view wraps; null while X5's own core draws. */
    @Override
    public android.webkit.WebView getWebView() {
        return webView != null && webView.getView() instanceof android.webkit.WebView ? (android.webkit.WebView) webView.getView() : null;
    }

    public String getWebViewLastLoadUrl() {
        return null;
    }

    /**
     * Falls back to the configured page URL once the WebView has been destroyed.
     */
    public String getWebViewLoadedUrl() {
        if (webView != null) {
            return webView.getUrl();
        } else {
            return getPageUrl();
        }
    }

    /**
     * Going back drops the current component and bridge state, so the previous page has to call
     * setJsReady again.
     */
    public void goBack() {
        if (isCanGoBack()) {
            if (webView != null) {
                component = null;
                jsBridgeReady = false;
                webView.goBack();
            }
        }
    }

    public void goForward() {
        if (isCanGoForward()) {
            if (webView != null) {
                component = null;
                webView.goForward();
            }
        }
    }

    public void hideNavBarLater() {
        postSafe(this::hideNavBar);
    }

    public boolean isCanGoBack() {
        return webView.canGoBack();
    }

    public boolean isCanGoForward() {
        return webView.canGoForward();
    }

    @Override
    public boolean isPageLoaded() {
        return hasWebError;
    }

    public void loadPage(String url) {
        webView.loadUrl(url);
    }

    public void onCompPageLoaded() {

    }

    /**
     * onViewCreated finishes the activity when this is false.
     */
    public final boolean hasUrl() {
        return !TextUtils.isEmpty(getPageUrl2());
    }

    /**
     * A malformed URL gives null, which setCookies treats as "write nothing".
     */
    public final String getUrlHost(String url) {
        try {
            URL getUrl = new URL(url);
            return getUrl.getHost();
        } catch (MalformedURLException e) {
            return null;
        }
    }

    @Override
    @Nullable
    public String getPageUrl() {
        return getPageUrl2();
    }

    @Override
    public View webView() {
        return webView;
    }

    @Override
    public boolean isPageLoading() {
        return pageFinished;
    }

    @Override
    public void registerLifeCycleListener(ILifeCycleListener listener) {
        lifeCycleListeners.add(listener);
    }

    @Override
    public void removeLifeCycleListener(ILifeCycleListener listener) {
        if (!lifeCycleListeners.isEmpty()) {
            lifeCycleListeners.remove(listener);
        }
    }

    public boolean setInjectJavaScript(boolean enable) {
        return enable;
    }

    /**
     * Tells the page's YA object whether it is offline, and only after the bridge has reported
     * itself ready.
     */
    public void setJSBridgeStatus(boolean isOffLine) {
        if (jsBridgeReady) {
            if (isOffLine) {
                JsSdkBridge.instance().loadJavascript(this, "javascript:window.YA._setStatus(true)");
            } else {
                JsSdkBridge.instance().loadJavascript(this, "javascript:window.YA._setStatus(false)");
            }
        }
    }

    public void setJsReady() {
        jsBridgeReady = true;
    }

    public void setLifecycleCallback(LifecycleCallback callback) {

    }

    public void setOnScrollListener(ScrollWebView.OnScrollListener listener) {

    }

    public void setTipView(TipView view) {
        tipView = view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Listeners hear only real changes; the same hint set twice notifies once.
        if (lifeCycleListeners != null && visibleToUser != isVisibleToUser) {
            for (ILifeCycleListener listener : lifeCycleListeners) {
                listener.visibleToUserChanged(isVisibleToUser);
            }
        }
        visibleToUser = isVisibleToUser;
    }

    /**
     * Opens the intent's data URI as an app schema; an intent without data fails.
     */
    public NativeResponse startPage(Intent intent) {
        Uri uri = intent.getData();
        if (uri == null) {
            return NativeResponse.fail();
        }
        SchemaController.openSchema(getActivity(), uri.toString());
        return NativeResponse.success();
    }

    public void startPageForResult(Intent intent, PageCallback callback) {

    }

    public void finishActivityOnWebClose() {
        FragmentActivity activity = getActivity();

        if (activity == null) {
            return;
        }

        // The close event is posted only when something observes it; finishing is posted so that
        // it runs after the current work.
        MutableLiveData<Boolean> liveData = StoreManager.INSTANCE.webCloseEvent();

        if (liveData.hasObservers()) {
            liveData.postValue(true);
        }

        postSafe(new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        });
    }

    public void shareToKids(String json, String callbackName) {
        Log.d(logTag, "----shareKids " + json);
        commonJsInterface.shareKids(json, callbackName);
    }

    public boolean shouldLoadOnCreate() {
        return true;
    }

    public void setBackLock(String lock, String callback) {
        UtilLog.INSTANCE.d(logTag, "lock:" + lock + ",callback:" + callback);
        // Only "1" locks back handling; any other value, including null, unlocks it.
        this.backLocked = "1".equals(lock);
        this.backCallback = callback;
    }

    private void hideNavBar() {
        updateHeadBar(false);
    }

    public void showNavBarLater() {
        postSafe(this::showNavBar);
    }

    private void showNavBar() {
        updateHeadBar(true);
    }

    /**
     * A picked image is sent as a single-element array and a cancelled pick as null, and the
     * callback is then cleared.
     */
    private void onFileChosen(Uri uri) {
        if (fileChooserCallback == null) {
            return;
        }
        if (uri != null) {
            fileChooserCallback.onReceiveValue(new Uri[]{uri});
        } else {
            fileChooserCallback.onReceiveValue(null);
        }
        fileChooserCallback = null;
    }

    public void onBeforeLoad() {

    }

    public final void initLicenseButton() {
        if (licenseButton == null) {
            return;
        }

        // The button starts hidden and stays hidden for empty URLs and for hosts other than the
        // listed shop host. A missing host or a parse error still goes on to the config check.
        licenseButton.setVisibility(View.GONE);

        String url = getPageUrl2();
        if (TextUtils.isEmpty(url)) return;

        try {
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            if (host != null && !host.contains("m.youzan.com")) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Shown when the config flag allows it; the flag defaults to true.
        boolean isEnable = ConfigStore.getInstance().getBoolean("AppVersion", "EnableAppLicense", true);
        if (isEnable) {
            licenseButton.setVisibility(View.VISIBLE);
            licenseButton.setOnClickListener(v -> {
                showLicenseImage(v);
            });
        }
    }


    private void showLicenseImage(View view) {
        // The image URL comes from config, with a built-in default.
        String licensePicUrl = ConfigStore.getInstance().getString("AppVersion",
                "QMCompanyCertificationApp", "https://imgv2.example-educdn.example/storages/license.jpg");
        ShowImageActivity.Companion.start(getActivity(), licensePicUrl, UtilResource.INSTANCE.getString(R.string.check_license_title));
    }

    /**
     * Does nothing when the view is gone or the layout has no loading view.
     */
    private void hideLoadingView() {
        View view = getView();
        if (view != null) {
            View loading = view.findViewById(R.id.baseLoading);
            if (loading == null) {
                return;
            }
            loading.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the image picker, whose result arrives in onFileChosen.
     */
    public final void launchImagePicker() {
        if (imagePickerLauncher != null) {
            imagePickerLauncher.launch("image/*");
        }
    }


    public void initQrScanner() {
        // The result comes back through onActivityResult; a successful scan is passed to
        // ScanCodeHandler, and errors and cancels are ignored.
        qrScanLauncher = QrScanLauncher.Companion.launch(this, new ResultCallback() {

            @Override
            public void onSuccess(@NonNull String result) {
                ScanCodeHandler.INSTANCE.handleScanResult(getActivity(), result);
            }

            @Override
            public void onError(@NonNull String message) {
            }

            @Override
            public void onCancel() {

            }

        });
    }
}
