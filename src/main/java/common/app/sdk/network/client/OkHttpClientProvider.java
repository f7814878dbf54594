package common.app.sdk.network.client;

import okhttp3.OkHttpClient;

/** Gives an SDK the app's own OkHttp client, or null for its default one. */
public interface OkHttpClientProvider {

    OkHttpClient getCustomOkhttpClient();
}
