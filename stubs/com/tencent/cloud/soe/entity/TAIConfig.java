// Stand-in for the cloud oral evaluation SDK's (com.tencent.cloud.soe) session configuration and
// its builder.
package com.tencent.cloud.soe.entity;

import com.tencent.cloud.soe.audio.data.TAIDataSource;

import java.util.Map;

public class TAIConfig {
    public int appID;
    public String secretID;
    public String secretKey;
    public String token;
    public Map<String, Object> apiParams;
    public boolean enableVAD;
    public int vadInterval;
    public int vadDBThreshold;
    public boolean stopOnVadDetected;
    public TAIDataSource dataSource;
    public byte[] recordAudioData;

    public static class Builder {
        private final TAIConfig config = new TAIConfig();

        public Builder appID(int appID) { config.appID = appID; return this; }
        public Builder secretID(String secretID) { config.secretID = secretID; return this; }
        public Builder secretKey(String secretKey) { config.secretKey = secretKey; return this; }
        public Builder token(String token) { config.token = token; return this; }
        public Builder apiParams(Map<String, ?> apiParams) {
            config.apiParams = (Map<String, Object>) apiParams;
            return this;
        }
        public Builder enableVAD(boolean enable) { config.enableVAD = enable; return this; }
        public Builder vadInterval(int interval) { config.vadInterval = interval; return this; }
        public Builder vadDBThreshold(int threshold) { config.vadDBThreshold = threshold; return this; }
        public Builder stopOnVadDetected(boolean stop) { config.stopOnVadDetected = stop; return this; }
        public Builder dataSource(TAIDataSource source) { config.dataSource = source; return this; }
        public Builder recordAudioData(byte[] data) { config.recordAudioData = data; return this; }

        public TAIConfig build() {
            return config;
        }
    }
}
