package com.ximalaya.ting.android.hybridview.provider.common;

import com.ximalaya.ting.android.hybridview.IJsSdkContainer;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Which JS APIs a page may call. A page that has given no config may call every API; once a page
 * (by its saved URL key) has a config, only the APIs the config lists ("provider.action") pass.
 */
public class JsApiVerifier {
    private static final JsApiVerifier INSTANCE = new JsApiVerifier();

    private static class Config {
        final String appKey;
        final Set<String> apis;

        Config(String appKey, Collection<String> apis) {
            this.appKey = appKey;
            this.apis = new HashSet<>(apis);
        }
    }

    /** Per container: saved URL key -> config, plus a record of verify operations. */
    private final Map<IJsSdkContainer, Map<String, Config>> configs = new WeakHashMap<>();
    private final Map<IJsSdkContainer, StringBuilder> optRecords = new WeakHashMap<>();

    public static JsApiVerifier getInstance() {
        return INSTANCE;
    }

    /** Records the config a page gave for its saved URL key. */
    public synchronized void config(IJsSdkContainer container, String savedUrl, String appKey, Collection<String> apis) {
        Map<String, Config> map = configs.get(container);
        if (map == null) {
            map = new LinkedHashMap<>();
            configs.put(container, map);
        }
        map.put(savedUrl, new Config(appKey, apis));
        record(container, "config:" + savedUrl);
    }

    public synchronized boolean verifyTheApi(IJsSdkContainer container, String savedUrl, String providerName, String action) {
        record(container, "verify:" + providerName + "." + action);
        Map<String, Config> map = configs.get(container);
        if (map == null || map.isEmpty()) {
            return true;
        }
        Config config = map.get(savedUrl);
        return config != null && config.apis.contains(providerName + "." + action);
    }

    public synchronized boolean hasConfigInWebView(IJsSdkContainer container) {
        Map<String, Config> map = configs.get(container);
        return map != null && !map.isEmpty();
    }

    public synchronized boolean containsConfigUrl(IJsSdkContainer container, String savedUrl) {
        Map<String, Config> map = configs.get(container);
        return map != null && map.containsKey(savedUrl);
    }

    /** The saved URL keys of the container's configs, comma separated. */
    public synchronized String getConfigUrl(IJsSdkContainer container) {
        Map<String, Config> map = configs.get(container);
        return map == null ? "" : String.join(",", map.keySet());
    }

    public synchronized String getVerifiedAppKey(IJsSdkContainer container, String savedUrl) {
        Map<String, Config> map = configs.get(container);
        Config config = map == null ? null : map.get(savedUrl);
        return config == null ? "" : config.appKey;
    }

    public synchronized String getOptRecordString(IJsSdkContainer container) {
        StringBuilder sb = optRecords.get(container);
        return sb == null ? "" : sb.toString();
    }

    private void record(IJsSdkContainer container, String opt) {
        StringBuilder sb = optRecords.get(container);
        if (sb == null) {
            sb = new StringBuilder();
            optRecords.put(container, sb);
        }
        if (sb.length() > 0) {
            sb.append(';');
        }
        sb.append(opt);
    }
}
