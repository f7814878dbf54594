package yf;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The HTTP client of uploads and downloads: the caller's OkHttpClient with the configured timeout
 * on connect, read and write.
 */
public class UploadClient {

    public final OkHttpClient httpClient;

    public UploadClient(OkHttpClient client, int timeoutSeconds) {
        this.httpClient = client.newBuilder()
                .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .writeTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .build();
    }

    /** Hears the transfers of a client. */
    public interface Listener {
    }

    /** Adds the app's common headers to the client's requests. */
    public interface HeaderAdder {
    }
}
