package com.ximalaya.ting.android.xmlogmanager.uploadlog;

import okhttp3.OkHttpClient;

/**
 * The app's side of the log upload: builds the common head, gives the HTTP client, says whether
 * uploading is on and the key the logs are sealed with. As an ICreateGlobalFactory a head that
 * fails to build is null.
 */
public interface IGlobalFactory extends ICreateGlobalFactory {

    Global createGlobal() throws Exception;

    OkHttpClient getHttpClient();

    boolean isEnabled();

    String getKey();

    @Override
    default Global createGlobalFactory() {
        try {
            return createGlobal();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    default OkHttpClient getOkHttpClient() {
        return getHttpClient();
    }
}
