package com.ximalaya.ting.kid.data.web.env;

import android.content.Context;

/** The backend's hosts for one environment (production, UAT or development) and the client. */
public interface WebServiceEnv {

    String getBaseHost();

    String getPassportHost();

    String getNonceHost();

    String getXxmHost();

    String getXdcsHost();

    String getUploadHost();

    String getOAuthHost();

    String getHybrid();

    String getWebHost();

    ClientInfo getClientInfo();

    Context getContext();

    int getEnvironmentId();

    boolean isProductEnv();

    boolean isUatEnv();
}
