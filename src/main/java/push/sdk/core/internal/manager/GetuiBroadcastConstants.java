package push.sdk.core.internal.manager;

/**
 * The local broadcast by which XmGeTuiIntentService hands the Getui callbacks to
 * XmGetuiLocalBroadCastReceiver; only holders of the package's permission receive it.
 */
public class GetuiBroadcastConstants {
    public static final String ACTION = "push.sdk.core.getui.LOCAL_BROADCAST";
    public static final String EXTRA_KEY = "getui_event";
    public static final String EXTRA_CLIENT_ID = "getui_client_id";
    public static final String PERMISSION_SUFFIX = ".permission.GETUI_LOCAL_BROADCAST";
}
