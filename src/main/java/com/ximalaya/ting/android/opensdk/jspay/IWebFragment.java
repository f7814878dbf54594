package com.ximalaya.ting.android.opensdk.jspay;

import android.app.Activity;
import android.webkit.WebView;

/** A fragment showing a web page that can pay: its web view, activity and pay outcome hooks. */
public interface IWebFragment {
    WebView getWebView();

    Activity getActivityContext();

    /** False once the fragment's views are gone. */
    boolean canUpdateUi();

    void onPaySuccess();

    void onPayFail(String payInfo, int errCode, String errMsg);
}
