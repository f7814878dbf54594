/*
 * An eagerly created, process-wide singleton that stores what init was given for later readers;
 * both getters return null until init runs.
 */
package com.ximalaya.ting.android.tool.risk;

import android.content.Context;

/** Holds the risk control's setup for the captcha page; the last init wins. */
public class RiskVerifyManager {
    private static final RiskVerifyManager INSTANCE = new RiskVerifyManager();

    private Context context;
    private RiskVerifyConfig riskVerifyConfig;

    public static RiskVerifyManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, RiskVerifyConfig config) {
        // Only the application context is kept, so the singleton does not hold a passed activity;
        // a null context stays null.
        this.context = context == null ? null : context.getApplicationContext();
        this.riskVerifyConfig = config;
    }

    public Context getContext() {
        return context;
    }

    public RiskVerifyConfig getRiskVerifyConfig() {
        return riskVerifyConfig;
    }
}
