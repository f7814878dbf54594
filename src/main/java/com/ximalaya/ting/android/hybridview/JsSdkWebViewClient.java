package com.ximalaya.ting.android.hybridview;

import android.graphics.Bitmap;
import android.net.Uri;

import com.tencent.smtt.sdk.WebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The navigation side of the JS SDK for X5 pages (prompt calls go through
 * {@link JsSdkWebChromeClient}). A page may also call by loading
 * {@code jssdk://<provider>/<action>?params=<json>&callback=<id>}; the call goes to
 * {@link JsSdkBridge} and the URL is not loaded. {@code jssdkstat://...} URLs carry statistics
 * only and are never loaded either.
 */
public class JsSdkWebViewClient {
    public static final String SCHEME = "jssdk";
    public static final String STATISTICS_SCHEME = "jssdkstat";

    private final IJsSdkContainer container;
    private String startedUrl;

    public JsSdkWebViewClient(IJsSdkContainer container) {
        this.container = container;
    }

    /** True when the URL was a JS SDK call and has been handed to the bridge. */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri = url == null ? null : Uri.parse(url);
        if (uri == null || !SCHEME.equalsIgnoreCase(uri.getScheme())) {
            return false;
        }
        String action = uri.getLastPathSegment();
        String params = uri.getQueryParameter("params");
        JSONObject json = null;
        try {
            json = params == null ? null : new JSONObject(params);
        } catch (JSONException e) {
            JsSdkLogger.i("JsSdkWebViewClient", "bad params " + params);
        }
        JsSdkBridge.instance().call(container, uri.getHost(), action == null ? "" : action, json,
                uri.getQueryParameter("callback"));
        return true;
    }

    /** Remembers the page now loading, for log lines of later calls. */
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        startedUrl = url;
        JsSdkLogger.i("JsSdkWebViewClient", "page started " + startedUrl);
    }

    /** Statistics-only URLs are swallowed: true means the caller must not load the URL. */
    public static boolean handleStatisticsScheme(String url) {
        return url != null && url.regionMatches(true, 0, STATISTICS_SCHEME + "://", 0, STATISTICS_SCHEME.length() + 3);
    }
}
