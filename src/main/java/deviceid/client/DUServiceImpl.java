/*
 * Binder service implementation in which every method forwards to a static DUHelper call. Calls
 * that need a Context take it from the wrapped DUService. Each method catches Exception, prints it
 * and returns a fixed default, so no failure reaches the remote caller as an exception.
 */
package deviceid.client;

import cn.shuzilm.core.DUHelper;
import cn.shuzilm.core.DUService;

import java.util.HashMap;
import java.util.Map;

// 接口实现：借助 DUService 的上下文委托给 DUHelper
public class DUServiceImpl extends DUServiceStub {
    public final DUService service;

    public DUServiceImpl(DUService service) {
        this.service = service;
    }

    @Override
    public void putValue(String key, String value) {
        try {
            // Context comes from the owning DUService each call, so this object holds no Context
            // of its own.
            DUHelper.putValue(DUService.getContext(this.service), key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Despite the name, this calls DUHelper.setOption. It returns 0 if that throws.
     */
    @Override
    public int queryStatus(String key, String value) {
        int result = 0;
        try {
            result = DUHelper.setOption(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Uses DUHelper.checkOption. It returns 0 on failure, the same as a genuine zero result.
     */
    @Override
    public int queryCount(String key, String pkgNames) {
        int result = 0;
        try {
            result = DUHelper.checkOption(key, pkgNames);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Passes mode 1 together with the caller's callback. If the call throws, an empty HashMap is
     * returned instead of null, so writeMap in the stub always gets a map.
     */
    @Override
    public Map fetchMapWithKey(String key, String value, String extra, FileUploader callback) {
        Map<String, String> result = new HashMap<>();
        try {
            result = DUHelper.fetchEventMap(DUService.getContext(this.service), key, value, extra, 1, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same helper as fetchMapWithKey, but with mode 0 and a null callback. On failure the result
     * is an empty map.
     */
    @Override
    public Map onEvent(String key, String value, String extra) {
        Map<String, String> result = new HashMap<>();
        try {
            result = DUHelper.fetchEventMap(DUService.getContext(this.service), key, value, extra, 0, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void initWithCallback(FileUploader callback) {
        try {
            DUHelper.setCallback(DUService.getContext(this.service), callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On failure this returns the empty string, not null.
     */
    @Override
    public String queryString(String key, String value) {
        String result = "";
        try {
            result = DUHelper.queryString(DUService.getContext(this.service), key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void storeValue(String key, String value) {
        try {
            DUHelper.storeValue(DUService.getContext(this.service), key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses fetchMap, not fetchEventMap, with mode 1 and the callback. On failure the result is an
     * empty map.
     */
    @Override
    public Map fetchMapWithCallback(String key, String value, FileUploader callback) {
        Map<String, String> result = new HashMap<>();
        try {
            result = DUHelper.fetchMap(DUService.getContext(this.service), key, value, 1, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
