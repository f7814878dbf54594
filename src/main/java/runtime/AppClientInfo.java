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

    /** Apps can't read the device's MAC address; Android answers this fixed value instead. */
    default String getMacAddress() {
        return "02:00:00:00:00:00";
    }

    /** The mobile operator is the carrier. */
    default String getMobileOperator() {
        return getCarrier();
    }

    /** The device's software version is its OS version. */
    default String getDeviceSoftwareVersion() {
        return getOsVersion();
    }

    /** The "ao" id the cookies carry is the launch config in its encrypted form. */
    default String getAoId() {
        return getEncryptedLaunchConfig();
    }

    /** The OAID may be sent when the launch flag of the OAID config is on. */
    default boolean isOaidEnabled() {
        return getLaunchFlag();
    }

    /** The implementing app, by package name. */
    default String getImpl() {
        return getPackageName();
    }
}
