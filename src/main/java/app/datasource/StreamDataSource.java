/*
 * Serves ExoPlayer reads from one OkHttp response that the DataSourceInterceptor supplies. open
 * fetches the response and rejects unsuccessful codes and text or HTML content types. It then sets
 * contentLength and reads away the leading bytes when a positioned request got a plain 200. read
 * pulls straight from the response body stream, capped to the remaining length, and reports each
 * count to the base class. close, and every failure after the response arrives, release the
 * response through closeResponse.
 */
package app.datasource;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.HttpDataSource.HttpDataSourceException;
import com.google.android.exoplayer2.upstream.HttpDataSource.InvalidContentTypeException;
import com.google.android.exoplayer2.upstream.HttpDataSource.InvalidResponseCodeException;

import upstream.BaseHttpDataSource;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import util.StreamHelper;

import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class StreamDataSource extends BaseHttpDataSource {

    /**
     * Spec of the latest open, used when read wraps an IOException.
     */
    @Nullable
    public DataSpec dataSpec;

    /**
     * Null before open and after closeResponse; getUri and getResponseHeaders read from it.
     */
    public Response response;

    /**
     * Body stream of the current response; closeResponse clears it.
     */
    public InputStream inputStream;
    public boolean opened;

    public long bytesRead;
    //文件大小
    public long contentLength;
    /**
     * Kept after close, so the last status code stays available.
     */
    public int responseCode;
    public DataSourceInterceptor interceptor;


    public StreamDataSource(DataSourceInterceptor interceptor) {
        super(true);
        this.interceptor = interceptor;
    }


    @Override
    public long open(@NonNull DataSpec dataSpec) throws HttpDataSourceException {
        this.dataSpec = dataSpec;
        this.bytesRead = 0L;
        // Reset to 0, not -1, until the response gives a length.
        this.contentLength = 0L;
        transferInitializing(dataSpec);

        // Thrown as a plain RuntimeException, after transferInitializing has already run.
        if (interceptor == null) {
            throw new RuntimeException("XmStreamDataSource DataSourceInterceptor is null");
        }
        Response response;
        ResponseBody responseBody;
        try {
            // Any failure getting the response or its body becomes a TYPE_OPEN
            // HttpDataSourceException; a non-IO cause is first wrapped in an IOException.
            response = interceptor.getResponse(null, false, dataSpec.uri, 0, true, true);
            responseBody = response.body();
            Objects.requireNonNull(responseBody);
            inputStream = responseBody.byteStream();
            this.response = response;
        } catch (Exception e) {
            e.printStackTrace();
            throw new HttpDataSourceException(
                    e instanceof IOException ? (IOException) e : new IOException(e),
                    dataSpec, HttpDataSourceException.TYPE_OPEN);
        }

        // Read before the success check so the rejection below can carry it.
        this.responseCode = response.code();

        if (!response.isSuccessful()) {
            // The response is released before throwing, and an empty byte array stands in for the
            // error body.
            closeResponse();
            throw new InvalidResponseCodeException(this.responseCode, response.message(),
                    response.headers().toMultimap(), dataSpec, StreamHelper.EMPTY_BYTE_ARRAY);
        }

        MediaType mediaType = responseBody.contentType();
        String s = mediaType != null ? mediaType.toString() : "";
        // Any type containing "text" or "html", such as text/plain, is rejected; a missing content
        // type passes.
        if (!TextUtils.isEmpty(s)
                && (s.contains("text") || s.contains("html"))) {
            closeResponse();
            throw new InvalidContentTypeException(s, dataSpec);
        }

        // bytesToSkip is nonzero only for code 200. A 200 with dataSpec.position of 100 and a body of
        // 1000 gives a length of 900; other 2xx codes subtract nothing.
        long bytesToSkip = responseCode == 200 && dataSpec.position != 0 ?
                dataSpec.position : 0;
        // An explicit spec length wins; otherwise the body length minus the skip is used, and -1
        // stays -1.
        if (dataSpec.length != -1L) {
            this.contentLength = dataSpec.length;
        } else {
            long contentLength = responseBody.contentLength();
            this.contentLength = contentLength != -1L ? contentLength - bytesToSkip : -1L;
        }

        // Skips in chunks of at most 4096 bytes, so position 10000 takes at least three reads
        // (4096, 4096, 1808). A body that ends first raises EOFException, which becomes TYPE_OPEN
        // after the response is closed.
        if (bytesToSkip != 0) {
            try {
                byte[] skipBuffer = new byte[4096];
                long remaining = bytesToSkip;
                while (remaining > 0) {
                    int read = inputStream.read(skipBuffer, 0,
                            (int) Math.min(remaining, skipBuffer.length));
                    if (read == -1) {
                        throw new EOFException();
                    }
                    remaining -= read;
                }
            } catch (IOException e) {
                closeResponse();
                throw new HttpDataSourceException(e, dataSpec, HttpDataSourceException.TYPE_OPEN);
            }
        }

        // Reached only after every check passes, so a failed open leaves close a no-op.
        this.opened = true;

        transferStarted(dataSpec);

        return this.contentLength;
    }


    @Override
    @NonNull
    public Map<String, List<String>> getResponseHeaders() {
        // Empty after close, because closeResponse nulls the response.
        return response == null ? Collections.emptyMap() : response.headers().toMultimap();
    }

    @Override
    public void close() throws HttpDataSourceException {
        if (opened) {
            opened = false;
            transferEnded();
            closeResponse();
        }
    }

    @Override
    @Nullable
    public Uri getUri() {
        return response == null ? null : Uri.parse(response.request().url().toString());
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws HttpDataSourceException {
        try {
            return readInternal(buffer, offset, readLength);
        } catch (IOException e) {
            throw new HttpDataSourceException(e,
                    StreamHelper.castNonNull(this.dataSpec),
                    HttpDataSourceException.TYPE_READ);
        }
    }

    /**
     * Can be called repeatedly; the second call finds nothing to close.
     */
    public final void closeResponse() {
        if (response != null) {
            response.close();
            response = null;
        }
        inputStream = null;
    }

    /**
     * With an unknown length, bytesRemaining is -1, so only a known length can end reads early:
     * contentLength 900 and bytesRead 900 return -1 without touching the stream. A stream that
     * ends sooner returns -1 here rather than throwing.
     */
    public final int readInternal(byte[] buffer, int offset, int length) throws IOException {
        if (length == 0) {
            return 0;
        }

        long bytesRemaining = this.contentLength == -1L ? -1L : this.contentLength - this.bytesRead;
        if (bytesRemaining == 0L) {
            return -1;
        } else {
            if (this.contentLength != -1L) {
                length = (int) Math.min(length, bytesRemaining);
            }

            InputStream inputStream = StreamHelper.castNonNull(this.inputStream);
            length = inputStream.read(buffer, offset, length);
            if (length == -1) {
                return -1;
            } else {
                this.bytesRead += length;
                bytesTransferred(length);
                return length;
            }
        }
    }
}
