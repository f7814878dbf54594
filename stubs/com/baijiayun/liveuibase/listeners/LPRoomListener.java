// Stand-in for the live SDK's (com.baijiayun) room listeners: the custom web page hooks.
package com.baijiayun.liveuibase.listeners;

import com.tencent.smtt.sdk.WebView;

public interface LPRoomListener {
    interface LPRoomCustomPageListener {
        void onOpenCustomPage(WebView webView, String url);

        void onCloseCustomPage(WebView webView, String url);
    }
}
