/*
 * Holds the app's table of module names to provider classes, filled through addProvider.
 * JsSdkCoreManager builds it with the Application and reads getProviders to create each provider
 * on first use.
 */
package com.ximalaya.ting.android.hybridview.provider;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

/** The app's list of JS SDK providers, each under its module name. */
public class JsSdkInitProviderOrActions {
    private final Application application;
    private final Map<String, Class<? extends ActionProvider>> providers = new HashMap<>();

    public JsSdkInitProviderOrActions(Application application) {
        this.application = application;
    }

    /**
     * A second class under the same name replaces the first.
     */
    public void addProvider(String name, Class<? extends ActionProvider> providerClass) {
        providers.put(name, providerClass);
    }

    public Map<String, Class<? extends ActionProvider>> getProviders() {
        return providers;
    }

    public Application getApplication() {
        return application;
    }
}
