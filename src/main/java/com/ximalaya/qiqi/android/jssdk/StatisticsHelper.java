/*
 * Helpers for JS SDK call statistics. doStaticUpload turns one call's response, URL and component
 * into a parameter map, and statisticsDoActionFinish answers a callback with the statistics
 * response. A call counts as a component call when a component is given and its URL either has a
 * scheme containing file or has the host component.xm. Component calls get component fields added;
 * every other call is tagged apptype 1.
 */
package com.ximalaya.qiqi.android.jssdk;

import android.net.Uri;
import android.text.TextUtils;

import com.ximalaya.ting.android.hybridview.NativeResponse;
import com.ximalaya.ting.android.hybridview.component.Component;
import com.ximalaya.ting.android.hybridview.provider.BaseJsSdkAction;
import com.ximalaya.ting.android.hybridview.provider.StatisticsResponse;
import com.ximalaya.ting.android.hybridview.utils.JsSdkUtil;

import java.util.HashMap;
import java.util.Map;

public class StatisticsHelper {

    /**
     * 组装 jssdk 调用的统计参数
     */
    public static void doStaticUpload(
            String appId,
            String url,
            String action,
            Component component,
            String jsb,
            long statTime,
            NativeResponse nativeResponse) {

        long errcode = nativeResponse.getErrno();
        // Status is "1" for errno 0 and "0" for any other code; for example, errno -1 gives "0".
        String status = String.valueOf(errcode == 0 ? 1 : 0);
        String errMsg = nativeResponse.getErrmsg();
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("function", action);
        parameters.put("url", url);
        parameters.put("jsv", JsSdkUtil.getJsSdkVersion());
        parameters.put("runloop", statTime);
        parameters.put("status", status);
        // note is added only when the error message is non-empty.
        if (!TextUtils.isEmpty(errMsg)) {
            parameters.put("note", errMsg);
        }

        parameters.put("appid", appId);

        boolean isCompInvoke = false;
        Uri parseUri = Uri.parse(url);
        // The scheme is matched with contains, so any scheme containing "file" qualifies, as long
        // as a component is present.
        boolean isHostComp = parseUri != null && parseUri.getScheme() != null
                && parseUri.getScheme().contains("file")
                && component != null ? true : false;// 宿主自带组件
        // The host must equal component.xm exactly, and a component must be given.
        boolean isDownloadComp = (!TextUtils.isEmpty(parseUri.getHost()) && parseUri
                .getHost().equals("component.xm"))
                && component != null ? true : false;// 已下载组件
        if (isHostComp || isDownloadComp) {
            isCompInvoke = true;
        }

        // Component is non-null here because both flags require it. The jsb argument is stored as
        // pageid.
        if (isCompInvoke) {
            parameters.put("apptype", "2");
            parameters.put("compid", component.getID());
            parameters.put("pageid", jsb);
            parameters.put("compv", component.getVersion());
        } else {
            parameters.put("apptype", "1");
        }
    }

    /**
     * 统计结束
     */
    public static void statisticsDoActionFinish(BaseJsSdkAction.AsyncCallback asyncCallback) {
        // Answers with the object from StatisticsResponse.stat instead of a plain success.
        NativeResponse response = StatisticsResponse.stat();
        asyncCallback.callback(response);
    }
}
