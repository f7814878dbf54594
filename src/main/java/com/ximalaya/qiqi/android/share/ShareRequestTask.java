/*
 * Turns a URL-encoded JSON share command into a ShareRequest and runs the share, reporting the
 * outcome through two abstract hooks. doInBackground2 runs first, on the task's background side:
 * it decodes the first argument and passes the JSON to parseRequest, which picks the request
 * subtype from "type" and the destination from "dest". onPostExecute then receives that request
 * and, for WeChat targets, checks that WeChat is installed before handing the request to
 * ShareRequestHandler. Each outcome is passed to buildResult, together with toJson's echo of the
 * destination and type, and the result is delivered to onResult. The subclass decides the result's
 * shape.
 */
package com.ximalaya.qiqi.android.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.Gravity;
import android.widget.Toast;

import com.talreto.common.android.lib.util.UtilBitmap;
import com.talreto.common.android.lib.util.UtilDevice;
import com.talreto.common.android.lib.util.UtilLog;
import com.talreto.common.android.lib.util.UtilToast;
import com.ximalaya.qiqi.android.R;
import com.ximalaya.ting.kid.data.CancelableTask;

import java.net.URLDecoder;

import org.json.JSONObject;

/**
 * 将 JSON 分享参数解析为 ShareRequest 并执行分享，结果通过 onResult 回调.
 */

public abstract class ShareRequestTask extends CancelableTask<String, Void, ShareRequest> {

    public static final String TAG = "y";
    /**
     * Supplies resources for the default icon, the toast text and the context for
     * ShareRequestHandler; when it is null, onPostExecute returns without sharing or reporting.
     */
    public final Activity activity;
    /**
     * Read by parseDest when "dest" is missing or unrecognised; it must be set before the task
     * runs, otherwise such input throws and parseRequest yields null.
     */
    public ShareRequest.Dest fallbackDest;

    public ShareRequestTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onPostExecute(final ShareRequest request) {
        // A null request means parsing failed; nothing is shared and onResult is never called.
        if (request == null || activity == null) {
            return;
        }
        if (request.destination == ShareRequest.Dest.MOMENT ||
                request.destination == ShareRequest.Dest.WECHAT) {
            // Only the two WeChat destinations need this package check; on failure the user sees a
            // long toast at the bottom and the caller gets code -1.
            if (!UtilDevice.INSTANCE.isAppInstalled(activity, "com.tencent.mm")) {
                String failMsg = activity.getString(R.string.share_wechat_not_install);
                UtilToast.INSTANCE.showSafe(failMsg, activity.getApplicationContext(), Toast.LENGTH_LONG, Gravity.BOTTOM);
                onResult(buildResult(-1, failMsg, toJson(request)));
                return;
            }
        }

        try {
            // Any exception while building or starting the handler is only logged, so in that case
            // onResult is not called at all.
            new ShareRequestHandler(request, activity, new ShareRequestHandler.ShareListener() {
                @Override
                public void onSuccess() {
                    onResult(buildResult(0, "", toJson(request)));
                }

                @Override
                public void onFailure(int code, String msg) {
                    // A failure reported with code 0 is changed to -1 so that 0 always means
                    // success to the result consumer.
                    onResult(buildResult(code == 0 ? -1 : code, msg, toJson(request)));
                }

            }).share();
        } catch (Exception e) {
            UtilLog.INSTANCE.e(TAG, e);
        }
    }

    public abstract Object buildResult(int code, String msg, JSONObject nativeRequest);

    public abstract void onResult(Object result);

    /**
     * Maps the enum back to the strings that parseDest accepts; QZONE and any unlisted value both
     * give "qzone".
     */
    public final String destToString(ShareRequest.Dest dest) {
        switch (dest) {
            case MOMENT:
                return "moment";
            case WECHAT:
                return "weixin";
            case QQ:
                return "qq";
            case QZONE:
            default:
                return "qzone";
        }
    }

    @Override
    public ShareRequest doInBackground2(String... uris) {
        JSONObject json = null;
        try {
            // Only the first argument is read; for example "%7B%22type%22%3A%22image%22%7D"
            // becomes {"type":"image"}. A missing argument or bad JSON is logged and leaves json
            // null.
            String jsonArg = URLDecoder.decode(uris[0], "utf-8");
            json = new JSONObject(jsonArg);
        } catch (Exception e) {
            UtilLog.INSTANCE.e(TAG, e);
        }
        return parseRequest(json);
    }

    /**
     * A null argument falls back to the bundled share icon, converted to bytes by the bitmap
     * helper; otherwise the string is read as standard Base64, and malformed input throws.
     */
    public final byte[] decodeIcon(String base64Data) {
        if (base64Data == null) {
            Bitmap bmp = BitmapFactory.decodeResource(activity.getResources(), R.drawable.share_icon);
            return UtilBitmap.INSTANCE.bmpToByteArray(bmp, 32);
        }
        return Base64.decode(base64Data, Base64.DEFAULT);
    }

    public final ShareRequest.Dest parseDest(JSONObject json) {
        // optString gives "" for a missing key, so an absent "dest" reaches the fallback branch.
        String destArg = json.optString("dest");
        if ("weixin".equals(destArg)) {
            return ShareRequest.Dest.WECHAT;
        } else if ("moment".equals(destArg)) {
            return ShareRequest.Dest.MOMENT;
        } else if ("qq".equals(destArg)) {
            return ShareRequest.Dest.QQ;
        } else if ("qzone".equals(destArg)) {
            return ShareRequest.Dest.QZONE;
        } else if (fallbackDest != null) {
            return fallbackDest;
        } else {
            throw new UnsupportedOperationException("invalid dest type of:" + destArg);
        }
    }

    /**
     * Returns null when "icon" is absent, which makes decodeIcon use the default icon.
     */
    public final String getIcon(JSONObject rawRequest) {
        String icon = null;
        try {
            icon = rawRequest.getString("icon");
        } catch (Exception e) {
            //ignore
        }
        return icon;
    }

    /**
     * Echoes only "dest" and "type", not the payload, so results identify the share without
     * carrying its data.
     */
    public JSONObject toJson(ShareRequest request) {
        JSONObject json = new JSONObject();
        try {
            json.put("dest", destToString(request.destination));
            json.put("type", getRequestType(request));
        } catch (Exception e) {
            UtilLog.INSTANCE.e(TAG, e);
        }
        return json;
    }

    public final ShareRequest parseRequest(JSONObject json) {
        if (json == null) {
            return null;
        }
        try {
            // A missing "type" throws and the catch below returns null; a type not in the switch
            // leaves request null.
            String type = json.getString("type");
            // Parsed before the switch, so an invalid "dest" with no fallback fails every type,
            // mini_program included, even though that type never uses dest.
            ShareRequest.Dest dest = parseDest(json);
            ShareRequest request = null;
            switch (type) {
                case "image":
                    // For images, "data" carries the Base64 picture itself and no title or icon is
                    // read.
                    request = new ImageShareRequest(dest,
                            decodeIcon(json.getString("data")));
                    break;
                case "web":
                    request = new WebShareRequest(dest,
                            json.getString("title"),
                            json.getString("desc"),
                            json.getString("data"),
                            decodeIcon(getIcon(json)));
                    break;
                // "audio" is stored as a WebpageShareRequest carrying both "url" and "data".
                case "audio":
                    request = new WebpageShareRequest(dest,
                            json.getString("title"),
                            json.getString("desc"),
                            json.getString("url"),
                            json.getString("data"),
                            decodeIcon(getIcon(json)));
                    break;
                case "mini_program": {
                    // "extra" must be an object holding userName and webPageUrl; "data" is decoded
                    // as image bytes, while the icon is optional.
                    JSONObject extraJson = json.getJSONObject("extra");
                    request = new MiniProgramShareRequest(json.getString("title"),
                            json.getString("desc"),
                            extraJson.getString("userName"),
                            json.getString("url"),
                            decodeIcon(getIcon(json)),
                            decodeIcon(json.getString("data")),
                            extraJson.getString("webPageUrl"));
                    break;
                }
            }
            return request;
        } catch (Exception e) {
            UtilLog.INSTANCE.e(TAG, e);
            return null;
        }
    }

    /**
     * Any request that is neither an ImageShareRequest nor a WebpageShareRequest is reported as
     * "web".
     */
    public final String getRequestType(ShareRequest request) {
        if (request instanceof ImageShareRequest) {
            return "image";
        } else if (request instanceof WebpageShareRequest) {
            return "audio";
        }
        return "web";
    }
}
