/*
 * Gives fixed config answers from one lazily created instance: getInstance returns
 * Holder.INSTANCE, which the JVM builds once, when Holder is first initialized.
 */
package com.ximalaya.qiqi.android.service;

import com.ximalaya.ting.kid.data.web.IConfigService;

public class ConfigService implements IConfigService {

    private ConfigService() {
    }

    public static ConfigService getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    public boolean isPersonalizedServiceAllowed() {
        return false;
    }

    @Override
    public int getQuality() {
        return 0;
    }

    private static class Holder {
        static final ConfigService INSTANCE = new ConfigService();
    }
}
