/*
 * Receives WeChat SDK callbacks. Each created or newly delivered intent is handed to the IWXAPI,
 * which calls onReq for messages WeChat sends in and onResp for results of requests the app made.
 * Requests may open in-app links carried in the message's extra info, and responses are routed to
 * WxCallbackRegistry by their transaction string. Both paths then pass the raw object to the
 * registry and close the activity with finishAffinity.
 */
package com.ximalaya.ting.android.baselibrary.wxsharelogin;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessWebview;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import config.WeChatConfig;

import wxapi.callback.WxCallbackRegistry;

import org.json.JSONException;
import org.json.JSONObject;

public class XMWXEntryActivity extends Activity implements IWXAPIEventHandler {

    public IWXAPI wxApi;
    public Context appContext;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The API must exist before handleIntent; onNewIntent also uses it and depends on onCreate
        // having run first.
        wxApi = WXAPIFactory.createWXAPI(this, WeChatConfig.APP_ID, false);
        wxApi.handleIntent(getIntent(), this);
        appContext = getApplicationContext();
    }

    @Override public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest delivery before it is handled.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override public void onReq(BaseReq baseReq) {
        if (baseReq instanceof ShowMessageFromWX.Req) {
            ShowMessageFromWX.Req showReq = (ShowMessageFromWX.Req) baseReq;
            // Type 4 messages carry a link in messageExt, passed to callNativeFromWxOpenTag; other
            // types are checked for a payment marker or else parsed as mini-program JSON.
            if (showReq.getType() == 4) {
                String messageExt = showReq.message.messageExt;
                Log.d("XMWXEntryActivity", "-----onReq open tag extInfo " + messageExt);
                callNativeFromWxOpenTag(messageExt);
            } else {
                WXMediaMessage wxMsg = showReq.message;
                if (wxMsg != null) {
                    String extraInfo = wxMsg.messageExt;
                    if (extraInfo != null) {
                        // The exact extra "from=weixin_papay" is reported under transaction "7" as
                        // a success with code 0; any other non-null extra goes to
                        // openFromMiniProgram.
                        if ("from=weixin_papay".equals(extraInfo)) {
                            WxCallbackRegistry.getInstance().dispatchResult("7", true, showReq.message.messageExt,
                                                                            0);
                        } else {
                            openFromMiniProgram(showReq.message.messageExt);
                        }
                    }
                }
            }
        }
        // Runs for every request, unmatched types included, after any link has been started.
        WxCallbackRegistry.getInstance().dispatchReq(baseReq);
        // finishAffinity closes this activity together with the activities below it in the task
        // that share its affinity.
        finishAffinity();
    }

    /**
     * Opens the "itingkid" link given as "fromUrl" in the JSON extra info.
     *
     * @param baseReq JSON extra info of the WeChat message
     */
    public final void openFromMiniProgram(String baseReq) {
        if (TextUtils.isEmpty(baseReq)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(baseReq);
            String fromUrl = jsonObject.optString("fromUrl", "");
            // normalizeScheme lowercases the scheme; a missing fromUrl gives an empty Uri with a
            // null scheme, so nothing is started.
            Uri uri = Uri.parse(fromUrl).normalizeScheme();
            if (uri.getFragment() == null) {
                uri = uri.buildUpon().fragment("from_mini_program_ting_kid").build();
            }
            if ("itingkid".equalsIgnoreCase(uri.getScheme())) {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // NEW_TASK lets the target start in a task of its own, and onReq finishes this
                // activity right afterwards.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only links with the "qmswenglish" scheme, in any letter case, are opened; a parse or start
     * failure is swallowed, so onReq still dispatches and finishes.
     */
    public final void callNativeFromWxOpenTag(String message) {
        try {
            Uri uri = Uri.parse(message);
            Log.d("XMWXEntryActivity", "------on callNativeFromWxOpenTag message " + message + " uri " + uri);
            if ("qmswenglish".equalsIgnoreCase(uri.getScheme())) {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        } catch (Exception e) {

        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override public void onResp(BaseResp resp) {
        String action = resp.transaction;
        // An errCode of 0 counts as success; on success the result text is "", otherwise it is the
        // SDK's errStr.
        boolean isSuccess = resp.errCode == 0;
        // Business webview responses are always reported under transaction "7", whatever their own
        // transaction string is.
        if (resp instanceof WXOpenBusinessWebview.Resp) {
            WxCallbackRegistry.getInstance().dispatchResult("7", isSuccess, isSuccess ?
                                                                             "" : resp.errStr, resp.errCode);
        } else {
            switch (action) {
                // Transactions "0" and "1" also broadcast the share result, then fall into case
                // "2" to report it.
                case "0":
                case "1":
                    sendShareBroadcast(resp, isSuccess);
                    // falls through
                case "2":
                    WxCallbackRegistry.getInstance().dispatchResult(action, isSuccess, isSuccess ? "" : resp.errStr, resp.errCode);
                    break;
                case "5":
                case "6":
                    // For "5" and "6" a success carries the SendAuth code, so responses with these
                    // transactions must be SendAuth.Resp or the cast throws.
                    WxCallbackRegistry.getInstance().dispatchResult(action, isSuccess, isSuccess ? ((SendAuth.Resp) resp).code : resp.errStr,
                                                                    resp.errCode);
                    break;
                case "7":
                    WxCallbackRegistry.getInstance().dispatchResult(action, isSuccess, isSuccess ? "" : resp.errStr, resp.errCode);
                    break;
                default:
                    // Unknown transactions produce no result, and their callback is removed from
                    // the registry.
                    WxCallbackRegistry.getInstance().unregister(action);
                    break;
            }
        }
        // The raw response is passed on for every kind, after any result dispatch.
        WxCallbackRegistry.getInstance().dispatchResp(resp);
        finishAffinity();
    }

    /**
     * Broadcasts the share outcome with the extras success, result ("" on success, errStr
     * otherwise) and code; a failure to send is printed and ignored.
     */
    public final void sendShareBroadcast(BaseResp resp, boolean isSuccess) {
        Intent intent = new Intent("com.ximalaya.ting.kid.cocos.share");
        Bundle extras = new Bundle();
        extras.putBoolean("success", isSuccess);
        extras.putString("result", isSuccess ? "" : resp.errStr);
        extras.putInt("code", resp.errCode);
        intent.putExtras(extras);
        try {
            sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
