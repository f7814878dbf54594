/*
 * Dispatches a JavaScript call to a named native action and records statistics for it. exec stamps
 * the start time, resolves the provider name and reads the WebView URL. startAction then checks
 * that the page may call this API, looks up the action and runs it with a wrapping callback. The
 * wrapper passes each non-statistics response to the page and uploads timing and result data for
 * the first response only. A failed check answers the page with 401.
 */
package com.ximalaya.qiqi.android.jssdk;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ximalaya.ting.android.hybridview.IJsSdkContainer;
import com.ximalaya.ting.android.hybridview.JsSdkCoreManager;
import com.ximalaya.ting.android.hybridview.JsSdkEnv;
import com.ximalaya.ting.android.hybridview.JsSdkLogger;
import com.ximalaya.ting.android.hybridview.NativeResponse;
import com.ximalaya.ting.android.hybridview.exceptions.ActionNotExistException;
import com.ximalaya.ting.android.hybridview.provider.ActionProvider;
import com.ximalaya.ting.android.hybridview.provider.BaseJsSdkAction;
import com.ximalaya.ting.android.hybridview.provider.StatisticsResponse;
import com.ximalaya.ting.android.hybridview.provider.common.JsApiVerifier;

import org.json.JSONObject;

public abstract class BaseJsSdkProvider extends ActionProvider {
    private static final String TAG = "BaseJsSdkProvider";

    /**
     * Forms the provider.action name used in statistics, such as common.config.
     */
    @NonNull
    private String getFunctionName(String providerName, String action) {
        return providerName + "." + action;
    }

    /**
     * In this text, the savedUrl label carries the verifier's config URL and the checkUrl label
     * carries the key derived from the page URL.
     */
    private String getVerifyFailUploadString(IJsSdkContainer hybridContainer, String realUrl, String savedUrl
            , String providerName, String action) {
        String cUrl = JsApiVerifier.getInstance().getConfigUrl(hybridContainer);
        String api = providerName + "." + action;
        return "url=" + realUrl + ",savedUrl=" + cUrl + ",checkUrl=" + savedUrl + ",api=" + api + ",optRecord=" + JsApiVerifier.getInstance().getOptRecordString(hybridContainer);
    }

    @Override
    public void exec(IJsSdkContainer hybridContainer, String action, JSONObject params, String callback,
                     BaseJsSdkAction.AsyncCallback mCallback) throws Throwable {
        // The start time is taken before verification, so the reported duration covers the check
        // as well as the action.
        long time = System.currentTimeMillis();
        String realProviderName = getRealProviderName();
        String url = hybridContainer.getWebView().getUrl();
        startAction(hybridContainer, action, params, mCallback, time, realProviderName, url);
    }

    private void startAction(IJsSdkContainer hybridContainer, String action, JSONObject params,
                             final BaseJsSdkAction.AsyncCallback callback, final long time, final String realProviderName
            , final String realUrl) throws Throwable {
        // savedUrl is the verify-config key for this page URL; it is used for the API check and
        // later for the app id lookup.
        String savedUrl = JsSdkCoreManager.getInstance().getIJsVerifyConfig().getSavedKeyFromUrl(hybridContainer
                , realUrl);
        // verifyTheApi has already sent the failure response, so this path only stops.
        if (!verifyTheApi(hybridContainer, action, savedUrl, callback, time, realProviderName, realUrl)) {
            return;
        }

        String appId = "";
        // Only the common.config call carries its app id in params; for any other call appId stays
        // empty and is resolved later in uploadStaticInfo.
        if ("common".equals(realProviderName) && "config".equals(action)) {
            appId = params.optString("appId");
        }

        // appId is assigned twice and so is not effectively final; these copies let the anonymous
        // callback capture it and savedUrl.
        final String finalSavedUrl = savedUrl;
        final String finalAppId = appId;
        BaseJsSdkAction baseAction = getAction(action);
        // An unknown action throws, naming providerName rather than the stripped real name.
        if (baseAction == null) {
            throw new ActionNotExistException(providerName, action);
        }

        try {
            // This one-slot array is a mutable flag the callback can set. An action that answers
            // more than once still reaches the page each time, but statistics go up only for its
            // first response.
            final NativeResponse[] backNativeResponse = new NativeResponse[1];
            baseAction.doAction(hybridContainer, params, new BaseJsSdkAction.AsyncCallback() {

                @Override
                public void doCallback(NativeResponse nativeResponse) {
                    // 统计用的响应不回调给页面
                    if (!StatisticsResponse.isStatisticsResponse(nativeResponse)) {
                        callback.callback(nativeResponse);
                    }

                    if (backNativeResponse[0] == null) {
                        backNativeResponse[0] = nativeResponse;
                        uploadStaticInfo(nativeResponse, hybridContainer, finalAppId, realProviderName,
                                action, time, realUrl, finalSavedUrl);
                    }
                }
            }, realUrl);
        } catch (Throwable t) {
            // Errors thrown while the action starts are reported as a JSSDK action error and then
            // rethrown to the caller of exec.
            JsSdkCoreManager.getInstance().getIJsSdkNetworkAdapter().postJsSdkActionError("JSSDK", "action[" + realProviderName + "." + action + "], Error " + t);
            throw t;
        }
    }

    private void uploadStaticInfo(NativeResponse nativeResponse, IJsSdkContainer hybridContainer,
                                  String finalAppId, String realProviderName, String action,
                                  long time, String realUrl, String finalSavedUrl) {
        String appId;
        // An empty app id falls back to the one the verifier holds for the saved URL.
        if (TextUtils.isEmpty(finalAppId)) {
            appId = JsApiVerifier.getInstance().getVerifiedAppKey(hybridContainer
                    , finalSavedUrl);
        } else {
            appId = finalAppId;
        }
        String functionName = getFunctionName(realProviderName, action);
        // Elapsed milliseconds since exec: a start of 1000 and a current time of 1250 give 250.
        long timeUse = System.currentTimeMillis() - time;
        JsSdkLogger.i(TAG, "appId " + appId + " url " + realUrl + " function " + functionName + " nativeResponse " + (nativeResponse != null ? nativeResponse.toString() : null));
        // The log line is always written, but the upload happens only outside debug mode.
        if (!JsSdkEnv.isDebug()) {
            JsSdkCoreManager.getInstance().getIJsSdkNetworkAdapter().doStaticUpload(hybridContainer, appId, realUrl, functionName,
                    timeUse, nativeResponse);
        }
    }

    private boolean verifyTheApi(IJsSdkContainer hybridContainer, String action, String savedUrl,
                                 BaseJsSdkAction.AsyncCallback callback, long time, String realProviderName, String realUrl) {
        boolean verify = JsApiVerifier.getInstance().verifyTheApi(hybridContainer, savedUrl, realProviderName, action);
        NativeResponse nativeResponse;
        if (!verify) {
            nativeResponse = NativeResponse.fail(401, "jsApi " + getRealProviderName() + "." + action + " not authorized");
            callback.callback(nativeResponse);

            // Without a config in the WebView, nothing beyond the 401 response is reported. A
            // configured saved URL gets normal statistics with an empty app id, and any other URL
            // gets a JSSDK_CONFIG error carrying the diagnostic text.
            if (JsApiVerifier.getInstance().hasConfigInWebView(hybridContainer)) {
                if (JsApiVerifier.getInstance().containsConfigUrl(hybridContainer, savedUrl)) {
                    uploadStaticInfo(nativeResponse, hybridContainer, "", realProviderName, action, time
                            , realUrl, savedUrl);
                } else {
                    JsSdkCoreManager.getInstance().getIJsSdkNetworkAdapter().postJsSdkActionError("JSSDK_CONFIG",
                            getVerifyFailUploadString(hybridContainer, realUrl, savedUrl, realProviderName, action));
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Strips a leading oxm_ prefix, so oxm_common becomes common; a null provider name gives an
     * empty string.
     */
    public String getRealProviderName() {
        String providerName = getProviderName();
        if (providerName != null && providerName.startsWith("oxm_")) {
            return providerName.substring("oxm_".length());
        } else if (providerName != null) {
            return providerName;
        }
        return "";
    }
}
