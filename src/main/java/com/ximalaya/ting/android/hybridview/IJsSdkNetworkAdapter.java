package com.ximalaya.ting.android.hybridview;

/** Where the JS SDK sends action errors and per-call statistics. */
public interface IJsSdkNetworkAdapter {
    void postJsSdkActionError(String type, String message);

    void doStaticUpload(IJsSdkContainer container, String appId, String url, String functionName,
                        long timeUse, NativeResponse response);
}
