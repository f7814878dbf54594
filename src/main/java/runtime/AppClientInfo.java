package runtime;

/**
 * What the app tells its services about the client: device, user, version and screen.
 */
public interface AppClientInfo {
    String getToken();

    String getOaid();

    String getDeviceType();

    String getCarrier();

    boolean getLaunchFlag();

    String getXd();

    String getChannel();

    String getDevice();

    String getUserId();

    String getVersion();

    String getModel();

    int getSdkInt();

    int getScreenHeight();

    String getOsVersion();

    String getPackageName();

    String getEncryptedLaunchConfig();

    String getNetworkType();

    int getScreenWidth();

    String getLoginState();

    /** The device id is the device string the client reports. */
    default String getDeviceId() {
        return getDevice();
    }

    default String getDeviceToken() {
        return getDevice();
    }

    /** The implementing app, by package name. */
    default String getImpl() {
        return getPackageName();
    }
}
