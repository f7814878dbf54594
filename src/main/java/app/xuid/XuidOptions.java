/*
 * Carries the settings chosen through Builder: enabled flag, app key, channel, four host names, an
 * optional manager callback and an optional XuidConfig. Builder starts with default host names and
 * enabled false, its setters return the builder for chaining, and build copies every builder field
 * into a new XuidOptions. The copy is taken once, so later builder changes do not alter options
 * already built. For example, new Builder().setAppKey("k").setEnabled(true).build() yields enabled
 * true, appKey "k", the default hosts, and null channel, handler and config.
 */
package app.xuid;

import androidx.annotation.Nullable;

public class XuidOptions {
    public boolean enabled = false;
    /**
     * Filled from the builder's testServerHost and returned by getTestServerHost.
     */
    public String sessionHost;
    public String trackingHost;
    public String serverHost;      //服务器
    public String altTrackingHost;
    public String appKey;
    public String channel;
    @Nullable
    public xuidcore.XuidManager.Callback handler;
    @Nullable
    public XuidConfig config;

    /**
     * Reads enabled, appKey, channel, config and handler through Builder's static accessors and
     * the hosts directly from its fields; both routes return the same builder values.
     */
    public XuidOptions(Builder mBuilder){
        this.enabled = Builder.isEnabled(mBuilder);
        this.appKey = Builder.getAppKey(mBuilder);
        this.channel = Builder.getChannel(mBuilder);
        this.config = Builder.getConfig(mBuilder);
        this.handler = Builder.getHandler(mBuilder);
        this.sessionHost = mBuilder.testServerHost;
        this.trackingHost = mBuilder.trackingHost;
        this.serverHost = mBuilder.serverHost;
        this.altTrackingHost = mBuilder.altTrackingHost;
    }

    public String getTestServerHost() {
        return sessionHost;
    }

    public String getTrackingHost() {
        return trackingHost;
    }

    public String getAltTrackingHost() {
        return altTrackingHost;
    }

    public String getServerHost() {
        return serverHost;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getChannel() {
        return channel;
    }

    @Nullable
    public xuidcore.XuidManager.Callback getHandler() {
        return handler;
    }

    @Nullable
    public XuidConfig getConfig() {
        return config;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Host fields start with non-null defaults, while appKey, channel, handler and config stay
     * null unless set.
     */
    public static final class Builder{
        public boolean enabled;
        public String appKey;
        public String channel;
        public String testServerHost = "xuid-server.test.audio-platform.example";
        public String trackingHost = "xuid-tracking.audio-platform.example";
        public String serverHost = "xuid-server.audio-platform.example";
        public String altTrackingHost = "xuid-tracking.audio-platform.example";

        public xuidcore.XuidManager.Callback handler;
        public XuidConfig config;

            public XuidOptions build(){
                return new XuidOptions(this);
            }

            public Builder(){}

            /**
             * Static accessors that take the builder as an argument; the XuidOptions constructor
             * uses them.
             */
            public static boolean isEnabled(Builder builder){
                return  builder.enabled;
            }

            public static xuidcore.XuidManager.Callback getHandler(Builder builder){
                return builder.handler;
            }

            public static XuidConfig getConfig(Builder builder){
                return builder.config;
            }

            public static String getChannel(Builder builder){
                return builder.channel;
            }

            public static String getAppKey(Builder builder){
                return builder.appKey;
            }

            /**
             * Each setter stores its argument unchanged, nulls included, and returns this so calls
             * can be chained.
             */
            public Builder setEnabled(boolean enabled){
                this.enabled = enabled;
                return this;
            }

            public Builder setTestServerHost(String testServerHost) {
                this.testServerHost = testServerHost;
                return this;
            }

            public Builder setTrackingHost(String trackingHost) {
                this.trackingHost = trackingHost;
                return this;
            }

            public Builder setAltTrackingHost(String altTrackingHost) {
                this.altTrackingHost = altTrackingHost;
                return this;
            }

            public Builder setServerHost(String serverHost) {
                this.serverHost = serverHost;
                return this;
            }

            public Builder setAppKey(String appKey) {
                this.appKey = appKey;
                return this;
            }

            public Builder setChannel(String channel) {
                this.channel = channel;
                return this;
            }

            public Builder setHandler(xuidcore.XuidManager.Callback handler) {
            this.handler = handler;
            return this;
        }

            public Builder setConfig(XuidConfig config) {
            this.config = config;
            return this;
        }
    }
}
