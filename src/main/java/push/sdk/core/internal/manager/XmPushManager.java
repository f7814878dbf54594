package push.sdk.core.internal.manager;

import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.ximalaya.ting.android.xmpushservice.IPushGuardListener;
import com.ximalaya.ting.android.xmpushservice.getui.XmGeTuiIntentService;
import com.ximalaya.ting.android.xmpushservice.getui.XmGetuiLocalBroadCastReceiver;
import com.ximalaya.ting.android.xmpushservice.model.PushStat;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The push client: starts the Getui channel, listens for its local broadcasts and keeps the
 * client id each channel registers (type 1 is Getui) and the vendor channels' tokens, and holds
 * the app's push listeners.
 */
public class XmPushManager {

    public interface INotificationListener {
        void onNotificationArrived(Context context);
    }

    private static final XmPushManager INSTANCE = new XmPushManager();
    private static final Gson GSON = new Gson();

    private final Map<Integer, String> clientIds = new ConcurrentHashMap<>();
    private IPushGuardListener guardListener;
    private INotificationListener notificationListener;
    private PushStatCallback statCallback;
    private boolean started;

    public static XmPushManager getInstance() {
        return INSTANCE;
    }

    public static Gson getGson() {
        return GSON;
    }

    /** Registers the local receiver, replays stored stats and starts the Getui channel. */
    public synchronized void init(Context context) {
        if (started) return;
        started = true;
        Context app = context.getApplicationContext();
        ContextCompat.registerReceiver(app, new XmGetuiLocalBroadCastReceiver(),
                new IntentFilter(GetuiBroadcastConstants.ACTION),
                app.getPackageName() + GetuiBroadcastConstants.PERMISSION_SUFFIX, null,
                ContextCompat.RECEIVER_NOT_EXPORTED);
        PushStat.init(app);
        PushManager.getInstance().initialize(app);
        PushManager.getInstance().registerPushIntentService(app, XmGeTuiIntentService.class);
    }

    /** Keeps the client id a channel registered; an empty one leaves the channel unregistered. */
    public void registerClient(int type, Context context, String clientId, String token, String regId, String extra) {
        if (!TextUtils.isEmpty(clientId)) {
            clientIds.put(type, clientId);
        }
    }

    /** Keeps the token a vendor channel (ManufacturerType) got, in the push prefs by type. */
    public void saveToken(Context context, int type, String token) {
        context.getSharedPreferences("xm_push", Context.MODE_PRIVATE).edit()
                .putString("token_" + type, token).apply();
    }

    public String getClientId(int type) {
        return clientIds.get(type);
    }

    public IPushGuardListener getGuardListener() {
        return guardListener;
    }

    public void setGuardListener(IPushGuardListener listener) {
        guardListener = listener;
    }

    public INotificationListener getNotificationListener() {
        return notificationListener;
    }

    public void setNotificationListener(INotificationListener listener) {
        notificationListener = listener;
    }

    public PushStatCallback getStatCallback() {
        return statCallback;
    }

    public void setStatCallback(PushStatCallback callback) {
        statCallback = callback;
    }
}
