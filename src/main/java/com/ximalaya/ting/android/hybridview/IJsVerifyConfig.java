package com.ximalaya.ting.android.hybridview;

/** Turns a page URL into the key its API permissions are saved under. */
public interface IJsVerifyConfig {
    String getSavedKeyFromUrl(IJsSdkContainer container, String url);
}
