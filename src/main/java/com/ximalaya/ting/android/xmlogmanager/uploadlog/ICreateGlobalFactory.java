package com.ximalaya.ting.android.xmlogmanager.uploadlog;

import okhttp3.OkHttpClient;

/**
 * What a log upload needs from the app: the common head (Global) of each upload, or null when it
 * can't be built, and the HTTP client to send with.
 */
public interface ICreateGlobalFactory {

    Global createGlobalFactory();

    OkHttpClient getOkHttpClient();
}
