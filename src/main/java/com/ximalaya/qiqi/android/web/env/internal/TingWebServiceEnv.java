/*
 * Holds one environment's host roots, client info, context and id. The constructor fills them
 * once, and afterwards they are only read through the WebServiceEnv getters. Every host string
 * goes through DisplayMode.onServer at construction, so the getters return the transformed value,
 * not the raw Host constant. Subclasses differ only in which Host group and id they pass in.
 */
package com.ximalaya.qiqi.android.web.env.internal;

import android.content.Context;

import com.ximalaya.qiqi.android.tool.DisplayMode;

import com.ximalaya.ting.kid.data.web.env.ClientInfo;
import com.ximalaya.ting.kid.data.web.env.WebServiceEnv;

/**
 * Web service environment
 */
public class TingWebServiceEnv implements WebServiceEnv {

    private String baseHost;

    private String xxmHost;

    private String passportHost; // mobile

    private String nonceHost;

    private String oauthHost;

    private String xdcsHost;

    private ClientInfo clientInfo;

    private Context context;

    private int environmentId;

    private String uploadHost;

    private String hybrid;
    private String web;

    /**
     * Nine host strings of the same type are positional: base, passport, nonce, xxm, xdcs, upload,
     * oauth, hybrid, web. A swapped pair still compiles, so subclasses must keep this order.
     */
    public TingWebServiceEnv(Context context, String baseHost, String passportHost, String nonceHost,
                             String xxmHost, String xdcsHost, String uploadHost, String oauthHost,String hybrid,
                             String web,ClientInfo clientInfo, int environmentId) {
        this.baseHost = DisplayMode.onServer(baseHost);
        this.passportHost = DisplayMode.onServer(passportHost);
        this.nonceHost = DisplayMode.onServer(nonceHost);
        this.xxmHost = DisplayMode.onServer(xxmHost);
        this.xdcsHost = DisplayMode.onServer(xdcsHost);
        // Client info, context and id are stored as given; only the host strings are transformed.
        this.clientInfo = clientInfo;
        this.context = context;
        this.environmentId = environmentId;
        this.uploadHost = DisplayMode.onServer(uploadHost);
        this.hybrid = DisplayMode.onServer(hybrid);
        this.web = DisplayMode.onServer(web);
        this.oauthHost = DisplayMode.onServer(oauthHost);
    }

    @Override
    public String getXdcsHost() {
        return xdcsHost;
    }

    @Override
    public String getWebHost() {
        return web;
    }

    @Override
    public String getOAuthHost() {
        return oauthHost;
    }

    @Override
    public String getBaseHost() {
        return baseHost;
    }

    @Override
    public String getPassportHost() {
        return passportHost;
    }

    @Override
    public String getNonceHost() {
        return nonceHost;
    }

    @Override
    public ClientInfo getClientInfo() {
        return clientInfo;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public int getEnvironmentId() {
        return environmentId;
    }

    @Override
    public String getUploadHost() {
        return uploadHost;
    }

    @Override
    public String getHybrid() {
        return hybrid;
    }

    @Override
    public boolean isProductEnv() {
        // 1 is Host.Product.ENV_ID.
        return getEnvironmentId() == 1;
    }

    @Override
    public boolean isUatEnv() {
        // 6 is Host.Uat.ENV_ID.
        return getEnvironmentId() == 6;
    }

    @Override
    public String getXxmHost() {
        return xxmHost;
    }
}
