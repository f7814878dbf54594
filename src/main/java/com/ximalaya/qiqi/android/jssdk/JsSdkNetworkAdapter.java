/*
 * Connects the hybrid view's JS SDK hooks to the app. An action error is written to the error log
 * as its type and message. Each call's timing and response go to StatisticsHelper.
 */
package com.ximalaya.qiqi.android.jssdk;

import android.util.Log;

import com.ximalaya.ting.android.hybridview.IHybridContainer;
import com.ximalaya.ting.android.hybridview.IJsSdkContainer;
import com.ximalaya.ting.android.hybridview.IJsSdkNetworkAdapter;
import com.ximalaya.ting.android.hybridview.NativeResponse;

/**
 * The app's JS SDK adapter: action errors go to the log, per-call statistics through
 * {@link StatisticsHelper}.
 */
public class JsSdkNetworkAdapter implements IJsSdkNetworkAdapter {
    private static final String TAG = "JsSdkNetworkAdapter";

    @Override
    public void postJsSdkActionError(String type, String message) {
        Log.e(TAG, type + ": " + message);
    }

    @Override
    public void doStaticUpload(IJsSdkContainer container, String appId, String url, String functionName,
                               long timeUse, NativeResponse response) {
        // The adapter's parameters have no value for two of the helper's slots, so they are filled
        // with null and an empty string.
        StatisticsHelper.doStaticUpload(appId, url, functionName, null, "", timeUse, response);
    }
}
