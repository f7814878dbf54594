/*
 * Keeps the JS SDK's shared set-up in one singleton: the app's provider list, the network adapter
 * and the URL key rule for API permissions. init must run first: it stores the adapter, drops
 * cached providers and builds the app's JsSdkInitProviderOrActions through its Application
 * constructor. getProvider then creates each provider from that list on first use and caches it,
 * so all pages share one instance per module name.
 */
package com.ximalaya.ting.android.hybridview;

import android.app.Application;
import android.content.Context;

import com.ximalaya.ting.android.hybridview.provider.ActionProvider;
import com.ximalaya.ting.android.hybridview.provider.JsSdkInitProviderOrActions;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the JS SDK set-up: the providers a page can call (by module name), the network adapter
 * and the URL key rule used for API verification.
 */
public class JsSdkCoreManager {
    private static final JsSdkCoreManager INSTANCE = new JsSdkCoreManager();

    private JsSdkInitProviderOrActions providerOrActions;
    private IJsSdkNetworkAdapter networkAdapter;
    private final Map<String, ActionProvider> providers = new HashMap<>();

    /** The key is the page URL without its query and fragment. */
    private final IJsVerifyConfig verifyConfig = (container, url) -> {
        if (url == null) {
            return "";
        }
        // Cuts at whichever of '?' and '#' comes first: "/a?x=1#top" and "/a#b?c" both give "/a";
        // a null URL gives an empty key.
        int end = url.length();
        int query = url.indexOf('?');
        int hash = url.indexOf('#');
        if (query >= 0) {
            end = query;
        }
        if (hash >= 0 && hash < end) {
            end = hash;
        }
        return url.substring(0, end);
    };

    public static JsSdkCoreManager getInstance() {
        return INSTANCE;
    }

    public void setDebug(boolean debug) {
        JsSdkEnv.debug = debug;
    }

    public synchronized void init(Context context, Class<? extends JsSdkInitProviderOrActions> initClass,
                                  IJsSdkNetworkAdapter adapter) {
        networkAdapter = adapter;
        providers.clear();
        try {
            // The init class needs a public constructor taking Application, or init throws
            // IllegalStateException.
            providerOrActions = initClass.getConstructor(Application.class)
                    .newInstance((Application) context.getApplicationContext());
        } catch (Exception e) {
            throw new IllegalStateException("cannot create " + initClass.getName(), e);
        }
    }

    /** The provider registered under the module name, created on first use; null if none. */
    public synchronized ActionProvider getProvider(String name) {
        ActionProvider provider = providers.get(name);
        // Before init every lookup gives null, which the bridge reports to the page as a missing
        // provider.
        if (provider == null && providerOrActions != null) {
            Class<? extends ActionProvider> providerClass = providerOrActions.getProviders().get(name);
            if (providerClass != null) {
                try {
                    provider = providerClass.newInstance();
                } catch (Exception e) {
                    throw new IllegalStateException("cannot create provider " + name, e);
                }
                // The provider learns its registered name here; its missing-action errors quote
                // it.
                provider.setProviderName(name);
                providers.put(name, provider);
            }
        }
        return provider;
    }

    public IJsSdkNetworkAdapter getIJsSdkNetworkAdapter() {
        return networkAdapter;
    }

    public IJsVerifyConfig getIJsVerifyConfig() {
        return verifyConfig;
    }
}
