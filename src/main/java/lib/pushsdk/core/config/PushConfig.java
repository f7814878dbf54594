/*
 * Holds the values the push client registers with in an object built step by step. Each Builder
 * setter stores one value and returns the builder, so calls chain. build copies every value into
 * final fields, so later setter calls on the same builder don't change a config already built.
 */
package lib.pushsdk.core.config;

/**
 * What the push client registers the device with: app, version, device ids, channel, user and
 * the push type (1 release, 2 debug, 3 pre-release).
 */
public class PushConfig {

    private final String appPackage;
    private final String appVersion;
    private final String deviceId;
    private final String deviceToken;
    private final String channel;
    private final String deviceUuid;
    /**
     * Boxed Long so it can stay null when no user is set.
     */
    private final Long userId;
    private final int pushType;

    /**
     * Private, so build is the only way to make a config.
     */
    private PushConfig(Builder builder) {
        appPackage = builder.appPackage;
        appVersion = builder.appVersion;
        deviceId = builder.deviceId;
        deviceToken = builder.deviceToken;
        channel = builder.channel;
        deviceUuid = builder.deviceUuid;
        userId = builder.userId;
        pushType = builder.pushType;
    }

    public static class Builder {
        private String appPackage;
        private String appVersion;
        private String deviceId;
        private String deviceToken;
        private String channel;
        private String deviceUuid;
        private Long userId;
        /**
         * The push type is 1 when setPushType is never called.
         */
        private int pushType = 1;

        public Builder setAppPackage(String appPackage) {
            this.appPackage = appPackage;
            return this;
        }

        public Builder setAppVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder setDeviceToken(String deviceToken) {
            this.deviceToken = deviceToken;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder setDeviceUuid(String deviceUuid) {
            this.deviceUuid = deviceUuid;
            return this;
        }

        public Builder setUserId(Long userId) {
            this.userId = userId;
            return this;
        }

        public Builder setPushType(int pushType) {
            this.pushType = pushType;
            return this;
        }

        /**
         * Each call makes a new config, so one builder can make several with different values.
         */
        public PushConfig build() {
            return new PushConfig(this);
        }
    }
}
