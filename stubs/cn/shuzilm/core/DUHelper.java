/*
 * Stand-in for the device-id SDK's DUHelper (cn.shuzilm.core), which is not served. Without the
 * SDK's native library and its server, the id is made here: a random UUID made on first query and
 * kept in the app's SharedPreferences, so the same id is given back afterwards (also after a
 * restart). Options, values and submitted parameters are kept in memory; nothing is sent anywhere.
 */
package cn.shuzilm.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.SensorEvent;
import android.net.Network;
import android.telephony.PhoneStateListener;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import deviceid.client.DeviceIdStringTask;
import deviceid.client.FileUploader;
import deviceid.client.StringResultCallback;

public class DUHelper extends PhoneStateListener {

    public static final String PREFS = "du_store";
    public static final String KEY_ID = "du_id";

    public static volatile Context appContext;

    private static volatile DUHelper instance;
    private static final Lock lock = new ReentrantLock();
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private static final Map<String, String> options = new ConcurrentHashMap<>();
    private static final StringBuilder params = new StringBuilder();
    private static final StringBuilder extras = new StringBuilder();
    private static volatile AIClient aiClient;
    private static volatile String apiKey;
    private static volatile FileUploader callback;

    private boolean initialized;
    private int mode;

    public static DUHelper getInstance() {
        if (instance == null) {
            synchronized (DUHelper.class) {
                if (instance == null) {
                    instance = new DUHelper();
                }
            }
        }
        return instance;
    }

    public static Lock getLock() {
        return lock;
    }

    public static AIClient getAiClient() {
        return aiClient;
    }

    public static void setAiClient(AIClient client) {
        aiClient = client;
    }

    public static String getApiKey() {
        return apiKey;
    }

    public static StringBuilder getParams() {
        return params;
    }

    public static StringBuilder getExtras() {
        return extras;
    }

    public static boolean isInitialized(DUHelper helper) {
        return helper.initialized;
    }

    public static void setInitialized(DUHelper helper, boolean value) {
        helper.initialized = value;
    }

    public static int getMode(DUHelper helper) {
        return helper.mode;
    }

    public static void attachContext(DUHelper helper, Context context) {
        prepareContext(context);
    }

    public static void prepareContext(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static void initialize(Context context, String secret) {
        prepareContext(context);
        apiKey = secret;
        setInitialized(getInstance(), true);
    }

    /** Sets an option; answers 1 when it changed the stored value, else 0. */
    public static int setOption(String key, String value) {
        if (key == null) {
            return 0;
        }
        String old = value == null ? options.remove(key) : options.put(key, value);
        return (value == null ? old != null : !value.equals(old)) ? 1 : 0;
    }

    /** Answers how many of the comma-separated names are set for the option key. */
    public static int checkOption(String key, String pkgNames) {
        String stored = key == null ? null : options.get(key);
        if (stored == null || pkgNames == null) {
            return 0;
        }
        int count = 0;
        for (String name : pkgNames.split(",")) {
            for (String have : stored.split(",")) {
                if (have.trim().equals(name.trim())) {
                    count++;
                    break;
                }
            }
        }
        return count;
    }

    public static void fillParams(DUHelper helper, Context context, StringBuilder target, String apiKeyOption) {
        prepareContext(context);
        target.setLength(0);
        target.append("apiKey=").append(apiKeyOption);
    }

    public static void fillExtras(DUHelper helper, StringBuilder target, String channel) {
        target.setLength(0);
        target.append("channel=").append(channel);
    }

    public static void submitParams(Context context, String params, String extras) {
        storeValue(context, "params", params + "&" + extras);
    }

    public static void submitParamsAndReport(Context context, String params, String extras) {
        submitParams(context, params, extras);
    }

    public static void submitParamsWithKey(Context context, String params, String key) {
        storeValue(context, "params_" + key, params);
    }

    public static SharedPreferences prefs(Context context) {
        Context base = context != null ? context : appContext;
        return base.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void putValue(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void storeValue(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).commit();
    }

    public static String queryString(Context context, String key, String value) {
        return prefs(context).getString(key, value);
    }

    /** The kept id; made and kept on the first query. */
    public static String queryId(DUHelper helper, Context context, String appId, String channel, int mode) {
        helper.mode = mode;
        SharedPreferences prefs = prefs(context);
        synchronized (DUHelper.class) {
            String id = prefs.getString(KEY_ID, null);
            if (id == null) {
                id = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString(KEY_ID, id).commit();
            }
            return id;
        }
    }

    public static String queryIdWithExtra(DUHelper helper, Context context, String appId, String channel, String extra) {
        return queryId(helper, context, appId, channel, helper.mode);
    }

    /** The id kept so far, without making one. */
    public static String getFallbackId(DUHelper helper, Context context) {
        return prefs(context).getString(KEY_ID, null);
    }

    /** Queries the id on the SDK's worker thread and hands it to the callback. */
    public static void requestId(Context context, String secret, String channel, int duration, StringResultCallback callback, int mode) {
        prepareContext(context);
        executor.execute(new DeviceIdStringTask(getInstance(), context, secret, channel, mode, callback));
    }

    public static Map<String, String> fetchMap(Context context, String key, String value, int mode, FileUploader uploader) {
        Map<String, String> map = new HashMap<>();
        map.put("id", queryId(getInstance(), context, key, value, mode));
        return map;
    }

    public static Map<String, String> fetchEventMap(Context context, String key, String value, String extra, int mode, FileUploader uploader) {
        Map<String, String> map = fetchMap(context, key, value, mode, uploader);
        map.put("event", extra);
        return map;
    }

    public static void setCallback(Context context, FileUploader uploader) {
        prepareContext(context);
        callback = uploader;
    }

    public static void onNetworkAvailable(Context context, Network network, int type) {
        prepareContext(context);
    }

    public static void onSensorData(Context context, SensorEvent event) {
        prepareContext(context);
    }
}
