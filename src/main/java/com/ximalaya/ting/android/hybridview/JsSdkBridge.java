/*
 * Routes a page's JS SDK call to the named provider and writes the answer back into the page as
 * script. call finds the provider through JsSdkCoreManager and passes it the params with a
 * callback. Every outcome, including a missing provider or a thrown error, ends in answer, which
 * builds the callback script, and loadJavascript runs that script on the main thread, so actions
 * may answer from any thread.
 */
package com.ximalaya.ting.android.hybridview;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.ximalaya.ting.android.hybridview.provider.ActionProvider;
import com.ximalaya.ting.android.hybridview.provider.BaseJsSdkAction;

import org.json.JSONObject;

/**
 * Carries a page's call to its provider and the answer back to the page, as
 * {@code window.YA._callback(callbackId, response)}.
 */
public class JsSdkBridge {
    private static final JsSdkBridge INSTANCE = new JsSdkBridge();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static JsSdkBridge instance() {
        return INSTANCE;
    }

    /** Runs provider.action with the params; every answer goes to the page's callback. */
    public void call(IJsSdkContainer container, String providerName, String action, JSONObject params,
                     String callbackId) {
        // Each call gets its own callback bound to its callbackId, so an action may answer later.
        BaseJsSdkAction.AsyncCallback callback = new BaseJsSdkAction.AsyncCallback() {
            @Override
            public void doCallback(NativeResponse response) {
                answer(container, callbackId, response);
            }
        };
        ActionProvider provider = JsSdkCoreManager.getInstance().getProvider(providerName);
        if (provider == null) {
            callback.callback(NativeResponse.fail(-1, "provider " + providerName + " not exist"));
            return;
        }
        try {
            provider.exec(container, action, params == null ? new JSONObject() : params, callbackId, callback);
        } catch (Throwable t) {
            callback.callback(NativeResponse.fail(-1, String.valueOf(t.getMessage())));
        }
    }

    private void answer(IJsSdkContainer container, String callbackId, NativeResponse response) {
        // quote turns the id into a JS string literal and the response prints as its JSON, e.g.
        // window.YA._callback("cb1",{"ret":0,"msg":"success"}).
        loadJavascript(container, "javascript:window.YA._callback(" + JSONObject.quote(callbackId) + ","
                + response + ")");
    }

    /** Runs the script in the container's web view on the main thread. */
    public void loadJavascript(IJsSdkContainer container, String script) {
        Runnable run = () -> {
            WebView webView = container.getWebView();
            if (webView != null) {
                webView.loadUrl(script);
            }
        };
        // WebView must be used on the main thread, so from any other thread the script is posted
        // there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            run.run();
        } else {
            mainHandler.post(run);
        }
    }
}
