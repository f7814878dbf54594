/*
 * Returns a share result to a web page. buildResult packs the code, message and data into a JSON
 * string. onResult calls window.nativeCallBack[name] with that string by loading a javascript: URL
 * into the WebView. The name and the result are both escaped so each stays inside its
 * single-quoted literal.
 */
package com.ximalaya.qiqi.android.share;

import android.app.Activity;
import android.text.TextUtils;

import com.talreto.common.android.lib.util.UtilLog;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;

public class WebViewCallback extends ShareRequestTask{


    /**
     * An empty or null name makes onResult do nothing.
     */
    public String callbackName;


    public final WebView webView;

    public WebViewCallback(Activity activity, WebView webView, String callbackName) {
        super(activity);
        this.webView = webView;

        this.callbackName = callbackName;
    }

    @Override
    public void onResult(Object result){
        if (TextUtils.isEmpty(callbackName)){
            return;
        }

        // Escape the callback name and result so each stays inside its JavaScript string literal
        String escaped = escapeJsString(String.valueOf(result));
        // For example, name "cb" and result "it's" give
        // javascript:window.nativeCallBack['cb']('it\'s').
        String url = "javascript:window.nativeCallBack['" + escapeJsString(callbackName) + "']('"+escaped+"'"+")";
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    private static String escapeJsString(String value) {
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                // '%' is written as the \x25 escape, which is the same character once JavaScript
                // parses it, so no percent sequence appears in the URL text.
                case '%': sb.append("\\x25"); break;
                // U+2028 and U+2029 act as line terminators in JavaScript source, so they are
                // escaped like \n and \r.
                case 0x2028: sb.append("\\u2028"); break;
                case 0x2029: sb.append("\\u2029"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    @Override
    public Object buildResult(int code, String msg, JSONObject data) {
        JSONObject object = new JSONObject();
        // If a put fails, the error is logged and the JSON built so far is still returned.
        try{
            object.put("data", data);
            object.put("ret",code);
            object.put("msg",msg);
        }
        catch (Exception e){
            UtilLog.INSTANCE.e(TAG,e);
        }
        return object.toString();
    }
}
