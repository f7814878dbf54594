package yf;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import com.ximalaya.ting.android.upload.IUpCancellationSignal;

import http.HttpResult;
import http.ProgressCallback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;
import org.json.JSONException;
import org.json.JSONObject;
import util.HeaderMap;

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

    /**
     * Posts count bytes of content from offset to url with the headers, synchronously; progress
     * goes to onProgress as the body is written, and the cancellation signal stops the write.
     */
    public HttpResult upload(String url, final byte[] content, final int offset, final int count,
            HeaderMap headers, String token, long totalSize, final ProgressCallback onProgress,
            final IUpCancellationSignal cancellationSignal) {
        String contentType = headers != null ? headers.map().get("Content-Type") : null;
        final MediaType mediaType = contentType != null ? MediaType.parse(contentType) : null;
        RequestBody body = new RequestBody() {
            @Override
            public MediaType contentType() {
                return mediaType;
            }

            @Override
            public long contentLength() {
                return count;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                int written = 0;
                while (written < count) {
                    if (cancellationSignal != null && cancellationSignal.isCancelled()) {
                        throw new CancelledException();
                    }
                    int n = Math.min(16 * 1024, count - written);
                    sink.write(content, offset + written, n);
                    written += n;
                    if (onProgress != null) {
                        onProgress.onProgress(written, count);
                    }
                }
            }
        };
        return execute(new Request.Builder().url(url).post(body), headers, token, totalSize);
    }

    /** Runs the request with the headers added, synchronously, and reads its JSON answer. */
    public HttpResult execute(Request.Builder builder, HeaderMap headers, String token, long totalSize) {
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.map().entrySet()) {
                builder.header(entry.getKey(), entry.getValue());
            }
        }
        try (Response response = httpClient.newCall(builder.build()).execute()) {
            String text = response.body() != null ? response.body().string() : null;
            JSONObject json = null;
            if (text != null && !text.isEmpty()) {
                try {
                    json = new JSONObject(text);
                } catch (JSONException e) {
                    json = null;
                }
            }
            HttpResult result = new HttpResult(response.code(), 0,
                    response.isSuccessful() ? null : response.message());
            result.response = json;
            result.token = token;
            result.fileSize = totalSize;
            return result;
        } catch (CancelledException e) {
            return HttpResult.cancelled(token);
        } catch (IOException e) {
            return HttpResult.fromException(e, token);
        }
    }

    /** Thrown out of a request body whose upload was cancelled. */
    private static final class CancelledException extends IOException {
    }

    /** Hears the transfers of a client. */
    public interface Listener {
    }

    /** Adds the app's common headers to the client's requests. */
    public interface HeaderAdder {
    }
}
