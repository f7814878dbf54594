package lib.app.sdk.service.push;

import push.sdk.core.internal.manager.XmPushManager;

/** The app's handler of what the push channels deliver. */
public interface PushMessageReceiver extends XmPushManager.INotificationListener {
}
