/*
 * Streams HTTP media bytes for ExoPlayer by handing the network work to a
 * DataSourceResponseController and keeping the length and byte accounting here. open records the
 * spec, resets counters, takes the response length and the bytes to skip from the controller, and
 * fixes contentLength. read goes through readInternal, which caps each read to what remains and
 * reports bytes to the base class. close ends the transfer and marks the controller closed but
 * keeps it, so getUri and getResponseHeaders still answer from it afterwards.
 */
package app.datasource;

import android.net.Uri;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.ExoPlayerLibraryInfo;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.HttpDataSource.HttpDataSourceException;
import com.google.android.exoplayer2.util.Assertions;
import com.ximalaya.ting.android.xmutil.Logger;

import common.DnsListener;

import upstream.BaseHttpDataSource;
import upstream.DataSourceStats;

import java.io.EOFException;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * OkHttp DataSource，每次 open 时创建单独的 control 管理网络请求。
 */
public class OkHttpDataSource extends BaseHttpDataSource {
    /**
     * Spec of the latest open; read needs it to build its exception, and Assertions.checkNotNull
     * throws if read runs before any open.
     */
    @Nullable
    public DataSpec dataSpec;
    public static String errorType = "contentError";
    static {
        // Runs once when the class loads and adds this module name to ExoPlayer's library info.
        ExoPlayerLibraryInfo.registerModule("goog.exo.okhttp");
    }
    /**
     * Set only at the end of a successful open, so close after a failed open, or a second close,
     * does nothing.
     */
    public boolean opened;
    public final DataSourceStats buffer;
    /**
     * Controller of the latest open; open replaces it, and close keeps it.
     */
    public DataSourceResponseController connection = null;
    public DataSourceInterceptor interceptor;
    /**
     * Passed unchanged to every controller that open builds.
     */
    public long position;
    public boolean allowGzip;
    /**
     * Bytes expected from the current open, or -1 when unknown; readInternal uses it to cap reads
     * and to tell a short stream from a normal end.
     */
    public long contentLength;
    public long bytesRead;
    public long openTimeMillis = 0;

    /**
     * The same interceptor, position and gzip flag are reused for every open of this instance.
     */
    public OkHttpDataSource(DataSourceInterceptor interceptor, long position, boolean allowGzip) {
        super(true);
        this.interceptor = interceptor;
        this.buffer = new DataSourceStats();
        this.position = position;
        this.allowGzip = allowGzip;
    }


    /**
     * Gzip stays disabled with this constructor.
     */
    public OkHttpDataSource(DataSourceInterceptor interceptor, long position) {
        this(interceptor, position, false);
    }



    /**
     * The counters are reset first, so a reused instance starts each open at zero. A controller
     * still open from an earlier call is only logged in release builds. In debug builds it throws
     * IllegalStateException, which the catch rethrows. Returns contentLength.
     */
    @Override
    public long open(@NonNull DataSpec dataSpec) throws HttpDataSourceException {
        try {
            this.dataSpec = dataSpec;
            openTimeMillis = System.currentTimeMillis();
            this.bytesRead = 0L;
            // Listeners hear of the transfer before the request, even if the request then fails.
            this.transferInitializing(dataSpec);
            if (connection != null && !connection.isClosed()) {
                Logger.e("XmHttpDataSourceOpt",
                    "open last control has not closed" + dataSpec);
                if (Logger.isDebug) {
                    throw new IllegalStateException(
                        "open last control has not closed");
                }
            }
            Logger.logToFile("XmHttpDataSourceOpt",
                "open " + dataSpec);
            connection = new DataSourceResponseController(interceptor,
                position, allowGzip, this);
            // first is the response length or -1, second is the count of leading bytes to skip.
            Pair<Long, Long> result = connection.open(dataSpec);
            long contentLength = result.first;
            long bytesToSkip = result.second;
            Logger.logToFile("XmHttpDataSourceOpt",
                "open2 " + dataSpec + ", contentLength:" + contentLength
                    + ", bytesToSkip:" + bytesToSkip);
            // dataSpec.length takes precedence. Otherwise the response length minus bytesToSkip is
            // used: a length of 1000 with 200 to skip gives 800.
            if (dataSpec.length != -1L) {
                this.contentLength = dataSpec.length;
            } else if (contentLength != -1L) {
                this.contentLength = contentLength - bytesToSkip;
            } else {
                this.contentLength = -1L;
            }
            this.opened = true;
            this.transferStarted(dataSpec);
        } catch (Exception e) {
            // The stack trace is uploaded only when this config flag is on; the exception is
            // rethrown unchanged either way.
            if (interceptor != null && interceptor.
                getBooleanConfig("exo_item_upload_datasource_run_exception", false)) {
                interceptor.uploadInfo("XmHttpDataSourceOpt",
                    "open err " + DnsListener.getStackTraceString(e.getStackTrace()));
                e.printStackTrace();
            }
            throw e;
        }
        return this.contentLength;
    }


    @Override
    @NonNull
    public Map<String, List<String>> getResponseHeaders() {
        // No controller exists before the first open.
        if (connection == null) {
            return Collections.emptyMap();
        }
        return connection.getResponseHeaders();
    }


    @Override
    public void close() throws HttpDataSourceException {
        if (opened) {
            opened = false;
            transferEnded();
            if (connection != null) {
                // The controller is marked closed rather than dropped, so headers and URI stay
                // readable and the next open can check isClosed.
                connection.markClosed();
            }
        }
    }


    @Override
    @Nullable
    public Uri getUri() {
        if (connection == null) {
            return null;
        }
        return connection.getUri();
    }


    @Override
    public int read(byte[] buffer, int offset, int readLength)
        throws HttpDataSourceException {
        try {
            // IOExceptions become TYPE_READ HttpDataSourceExceptions tied to the current spec;
            // other exceptions are rethrown as they are.
            return readInternal(buffer, offset, readLength);
        } catch (IOException e) {
            if (interceptor != null && interceptor.
                getBooleanConfig("exo_item_upload_datasource_run_exception", false)) {
                interceptor.uploadInfo("XmHttpDataSourceOpt",
                    "read err1 " + DnsListener.getStackTraceString(e.getStackTrace()));
                e.printStackTrace();
            }
            throw new HttpDataSourceException(e,
                Assertions.checkNotNull(this.dataSpec),
                HttpDataSourceException.TYPE_READ);
        } catch (Exception e) {
            if (interceptor != null && interceptor.
                getBooleanConfig("exo_item_upload_datasource_run_exception", false)) {
                interceptor.uploadInfo("XmHttpDataSourceOpt",
                    "read err2 " + DnsListener.getStackTraceString(e.getStackTrace()));
                e.printStackTrace();
            }
            throw e;
        }
    }


    /**
     * Lets other code report transferred bytes through the base class without going through
     * readInternal.
     */
    public void notifyBytesTransferred(int bytes) {
        this.bytesTransferred(bytes);
    }


    /**
     * Must follow open, since connection is used directly. With a known length, reads are capped:
     * contentLength 800, bytesRead 790, length 4096 asks for 10, and the next call returns -1
     * without a network read. If the stream ends before a known length is reached, EOFException is
     * thrown.
     */
    public final int readInternal(byte[] buffer, int offset, int length) throws IOException {
        if (length == 0) {
            return 0;
        }
        if (contentLength != -1L) {
            long bytesRemaining = contentLength - bytesRead;
            if (bytesRemaining == 0L) {
                return -1;
            }
            // The cast cannot overflow, because the minimum is at most the int length.
            length = (int) Math.min(length, bytesRemaining);
        }
        int read = connection.read(buffer, offset, length);
        if (read == -1) {
            if (contentLength != -1L) {
                throw new EOFException();
            }
            return -1;
        }
        bytesRead += (long) read;
        this.bytesTransferred(read);
        return read;
    }
}
