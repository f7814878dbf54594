/*
 * Settings source in which every getter may return null, so callers must handle each value being
 * absent.
 */
package app.xuid;

import androidx.annotation.Nullable;

import okhttp3.OkHttpClient;

public interface XuidConfig {
    @Nullable
    OkHttpClient getHttpClient();

    @Nullable
    String getAppKey();

    @Nullable
    String getUserAgent();

    @Nullable
    String getDeviceId();

    @Nullable
    String getChannel();

    @Nullable
    String getRegion();

    @Nullable
    String getToken();
}
