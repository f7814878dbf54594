/*
 * A process-wide singleton picks the web service environment once from DisplayMode's mode and
 * caches it, along with the client info shared with that environment. The first
 * provideWebServiceEnv call builds the environment and, as a side effect, sets LoginSettings.env,
 * so the login settings are only configured after that call. The accessors are synchronized, so
 * concurrent callers get the same instances.
 */
package com.ximalaya.qiqi.android.web.env;

import android.content.Context;

import com.ximalaya.qiqi.android.tool.DisplayMode;
import com.ximalaya.qiqi.android.web.env.internal.DevWebServiceEnv;
import com.ximalaya.qiqi.android.web.env.internal.ProductWebServiceEnv;
import com.ximalaya.qiqi.android.web.env.internal.TingClientInfo;
import com.ximalaya.qiqi.android.web.env.internal.UatWebServiceEnv;
import com.ximalaya.ting.android.loginservice.LoginSettings;
import com.ximalaya.ting.kid.data.web.env.ClientInfo;
import com.ximalaya.ting.kid.data.web.env.WebServiceEnv;

/**
 * EnvProvider
 * Network Service Environment Provider
 */
public class EnvProvider {

    private static EnvProvider sProvider;

    private Context context;

    private WebServiceEnv webServiceEnv;

    private ClientInfo clientInfo;

    /**
     * Only the first caller's context is used; contexts passed on later calls are ignored.
     */
    public static synchronized EnvProvider getInstance(Context context) {
        if (sProvider == null) {
            sProvider = new EnvProvider(context);
        }
        return sProvider;
    }

    private EnvProvider(Context context) {
        // Keeping the application context means the singleton does not hold on to an activity
        // passed in.
        this.context = context.getApplicationContext();
    }

    public synchronized WebServiceEnv provideWebServiceEnv() {
        if (webServiceEnv == null) {
            webServiceEnv = getWebServiceEnv();
        }
        return webServiceEnv;
    }

    /**
     * Get Web Server Environment
     */
    private WebServiceEnv getWebServiceEnv() {
        // 测试环境数据
        switch (DisplayMode.getMode()) {
            // Mode 0 gives Dev with login env 2, mode 2 gives Uat with 3, and any other mode gives
            // Product with 1.
            case 0:
                configLoginEnv(2);
                return new DevWebServiceEnv(context, getClientInfo());
            case 2:
                configLoginEnv(3);
                return new UatWebServiceEnv(context, getClientInfo());
            default:
                configLoginEnv(1);
                return new ProductWebServiceEnv(context, getClientInfo());
        }
    }

    /**
     * 登录环境
     */
    private void configLoginEnv(int id) {
        LoginSettings.env = id;
    }

    /**
     * Built lazily; the same instance goes into the environment and to every caller.
     */
    public synchronized ClientInfo getClientInfo() {
        if (clientInfo == null) {
            clientInfo = new TingClientInfo(context);
        }
        return clientInfo;
    }
}
