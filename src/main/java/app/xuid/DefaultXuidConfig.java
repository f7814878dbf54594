/*
 * Base XuidConfig answering null for HTTP client, user agent and token, so subclasses implement
 * only the other four getters.
 */
package app.xuid;

import androidx.annotation.Nullable;

import okhttp3.OkHttpClient;

public abstract class DefaultXuidConfig implements XuidConfig{
    @Nullable
    @Override
    public OkHttpClient getHttpClient() {
        return null;
    }

    @Nullable
    @Override
    public String getUserAgent() {
        return null;
    }

    @Nullable
    @Override
    public String getToken() {
        return null;
    }
}
