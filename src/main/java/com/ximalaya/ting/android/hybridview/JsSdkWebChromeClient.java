/*
 * Catches a page's JS SDK calls made through prompt and hands them to JsSdkBridge; prompts with
 * any other default value go to the normal dialog.
 */
package com.ximalaya.ting.android.hybridview;

import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes a page's JS SDK calls. The page calls {@code prompt(json, "YA.jssdk")} with
 * {"provider":..., "action":..., "params":{...}, "callback":...}; the answer comes back through
 * {@link JsSdkBridge}.
 */
public class JsSdkWebChromeClient extends WebChromeClient {
    public static final String PROMPT_TAG = "YA.jssdk";
    private final IJsSdkContainer container;

    public JsSdkWebChromeClient(IJsSdkContainer container) {
        this.container = container;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        // Returning false lets WebChromeClient show an ordinary prompt for non-SDK calls.
        if (!PROMPT_TAG.equals(defaultValue)) {
            return false;
        }
        try {
            JSONObject call = new JSONObject(message);
            JsSdkBridge.instance().call(container, call.optString("provider"), call.optString("action"),
                    call.optJSONObject("params"), call.optString("callback"));
        } catch (JSONException e) {
            JsSdkLogger.i("JsSdkWebChromeClient", "bad call " + message);
        }
        // Confirming with an empty string ends the page's blocked prompt call at once; the real
        // answer arrives later through the callback script.
        if (result != null) {
            result.confirm("");
        }
        return true;
    }
}
