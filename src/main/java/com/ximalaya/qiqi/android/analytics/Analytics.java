/*
 * Keeps one app-wide analytics instance holding the user id, hosts and client IP read at startup,
 * a background HandlerThread, and listeners for account and network changes. Account changes and
 * regained connectivity are not handled on the caller's thread; they become messages
 * (WHAT_USER_ID_CHANGED with the new id, WHAT_SEND_OFFLINE_DATA) posted to that thread's Handler.
 * init must be called before the instance exists, and the constructor does all the wiring. sGson
 * is a shared Gson that keeps HashMap<String, Object> values as raw JsonElement trees. XdcsEvent
 * holds a timestamp and a property map, and XdcsRecord holds a batch of events with its send time.
 */
package com.ximalaya.qiqi.android.analytics;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.ximalaya.qiqi.android.MainApplication;
import com.ximalaya.qiqi.android.web.env.EnvProvider;
import com.ximalaya.ting.kid.baseutils.network.Network;
import com.ximalaya.ting.kid.baseutils.network.NetworkMonitor;
import com.ximalaya.ting.kid.data.web.env.WebServiceEnv;
import com.ximalaya.ting.kid.data.web.internal.http.AbstractOkHttpCallback;
import com.ximalaya.ting.kid.data.web.internal.http.HttpClient;
import com.ximalaya.ting.kid.data.model.account.Account;
import com.ximalaya.ting.kid.domain.service.AccountService;
import com.ximalaya.ting.kid.domain.service.listener.AccountListener;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class Analytics implements NetworkMonitor.NetworkListener {

    private static final String TAG = "Analytics";
    /**
     * Message codes for mHandler: for WHAT_USER_ID_CHANGED, obj carries the new user id as a Long,
     * and for WHAT_SEND_OFFLINE_DATA it is left unset.
     */
    private static final int WHAT_USER_ID_CHANGED = 0;
    private static final int WHAT_ADD_EVENT = 1;
    private static final int WHAT_SEND_OFFLINE_DATA = 2;
    public static final Gson sGson;
    private static Analytics sInstance;

    static {
        final GsonBuilder builder = new GsonBuilder();
        builder.disableHtmlEscaping();
        Type mapType = new TypeToken<HashMap<String, Object>>() {}.getType();
        // Keeps each value as the JsonElement Gson parsed, so {"n":1} gives n -> JsonPrimitive 1
        // instead of the Double 1.0 that Gson's default Object handling produces; input that is
        // not an object makes getAsJsonObject throw IllegalStateException.
        final JsonDeserializer<HashMap<String, Object>> mapDeserializer = new JsonDeserializer<HashMap<String, Object>>() {
            @Override
            public HashMap<String, Object> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                final HashMap<String, Object> map = new HashMap<>();
                for (final Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
                    map.put(entry.getKey(), entry.getValue());
                }
                return map;
            }
        };
        // Applies only to the exact HashMap<String, Object> type, so other map types keep Gson's
        // default handling.
        builder.registerTypeAdapter(mapType, mapDeserializer);
        sGson = builder.create();
    }

    private String mXdcsHost;
    private String mBaseHost;
    private long mUserId;
    private String mSession;
    private HttpClient mHttpClient;
    private long mSeq;
    private long mLastAddTime;
    private long mLastSendTime;
    /**
     * 15 * 60 * 1000 = 900000 ms, or fifteen minutes; TIME_GAP below is 10 * 60 * 1000 = 600000
     * ms, or ten minutes.
     */
    private final static long SESSION_DURATION = 15 * 60 * 1000;
    private final static long TIME_GAP = 10 * 60 * 1000;
    private final static int COUNT_GAP = 1;
    private String mIp;
    private AccountService mAccountService;
    private Context mAppContext;
    private Handler mHandler;
    /**
     * Runs on whatever thread AccountService notifies from, and only reads the current account and
     * posts its id (-1 when there is none), so the handling happens on the analytics thread.
     */
    private AccountListener mAccountListener = new AccountListener() {
        @Override
        public void onAccountChanged() {
            Account account = mAccountService.getCurrentAccount();
            mHandler.obtainMessage(WHAT_USER_ID_CHANGED, account == null ? -1L : account.getId()).sendToTarget();
        }

        @Override
        public void onAccountStateChanged() {

        }
    };

    private AbstractOkHttpCallback mOkHttpCallback = new AbstractOkHttpCallback() {
        @Override
        public void onFailure(Call call, IOException e) {
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
        }
    };

    /**
     * Captures the user id, hosts and IP once; after this, account changes reach the object only
     * through mAccountListener.
     */
    private Analytics(AccountService accountService, HttpClient httpClient) {
        mHttpClient = httpClient;
        mAppContext = MainApplication.Companion.getInstance();
        mAccountService = accountService;
        mAccountService.registerAccountListener(mAccountListener);
        // The thread must be started before getLooper, which returns null for a thread that is not
        // alive and otherwise waits until the looper exists.
        HandlerThread handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        mHandler = new Handler(handlerThread.getLooper());
        Account account = mAccountService.getCurrentAccount();
        // -1 means no logged-in account, the same value the account listener posts.
        mUserId = account == null ? -1L : account.getId();
        WebServiceEnv env = EnvProvider.getInstance(mAppContext).provideWebServiceEnv();
        mXdcsHost = env.getXdcsHost();
        mBaseHost = env.getBaseHost();
        mIp = env.getClientInfo().getIpAddress();
        NetworkMonitor.getInstance(mAppContext).registerNetworkListener(this);
    }

    /**
     * Synchronized on the class, so concurrent first calls create only one instance; later calls
     * keep the original AccountService and HttpClient and ignore their arguments.
     */
    public static synchronized void init(AccountService accountService, HttpClient httpClient) {
        if (sInstance == null) {
            if (sInstance == null) {
                sInstance = new Analytics(accountService, httpClient);
            }
        }
    }

    @Override
    public void onNetworkChanged(Network network) {
        // Only a real connection triggers a send: a null network or type NONE (connectivity lost)
        // is ignored.
        if (network != null && network.type != Network.Type.NONE) {
            mHandler.obtainMessage(WHAT_SEND_OFFLINE_DATA).sendToTarget();
        }
    }

    /**
     * A non-static inner class, so creating one needs an enclosing Analytics instance, as in
     * analytics.new XdcsEvent().
     */
    public class XdcsEvent {
        public long ts;// 毫秒时间戳
        public Map<String, Object> props = new HashMap<>();
    }

    private static class XdcsRecord {
        public List<XdcsEvent> events = new ArrayList<>();
        public long sendTime;

        /**
         * Copies the list so later edits to univEvents do not change the record; null gives an
         * empty list, and sendTime is the wall-clock milliseconds at creation.
         */
        public static XdcsRecord createXdcsRecord(List<XdcsEvent> univEvents) {
            final XdcsRecord ret = new XdcsRecord();
            if (univEvents != null) {
                ret.events = new ArrayList<>(univEvents);
            }
            ret.sendTime = System.currentTimeMillis();
            return ret;
        }
    }
}
