package lib.app.sdk.service.push;

import android.content.Context;

import lib.pushsdk.core.config.PushConfig;
import push.sdk.core.internal.manager.XmPushManager;

/**
 * The app's push service: keeps the push config and signing parameters, and on start opens the
 * push client with the app's message handler.
 */
public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private PushConfig config;
    private SignatureParamsProvider signatureParamsProvider;
    private PushReceiverFactory receiverFactory;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initPush(PushConfig config, SignatureParamsProvider provider) {
        this.config = config;
        this.signatureParamsProvider = provider;
    }

    public void setReceiverFactory(PushReceiverFactory factory) {
        this.receiverFactory = factory;
    }

    /** Starts the push client; pushed messages go to a handler from the receiver factory. */
    public void start(Context context) {
        if (receiverFactory != null) {
            XmPushManager.getInstance().setNotificationListener(receiverFactory.newPushMessageReceiver());
        }
        XmPushManager.getInstance().init(context);
    }
}
