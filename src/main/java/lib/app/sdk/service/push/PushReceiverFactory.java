package lib.app.sdk.service.push;

/** Makes the app's push message handler. */
public interface PushReceiverFactory {

    PushMessageReceiver newPushMessageReceiver();
}
