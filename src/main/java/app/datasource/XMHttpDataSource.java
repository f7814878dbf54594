package app.datasource;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayerLibraryInfo;
import com.google.android.exoplayer2.source.UnrecognizedInputFormatException;
import com.google.android.exoplayer2.upstream.DataSourceException;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource.HttpDataSourceException;
import com.google.android.exoplayer2.upstream.HttpDataSource.InvalidContentTypeException;
import com.google.android.exoplayer2.util.Assertions;

import upstream.BaseHttpDataSource;
import upstream.DataSourceStats;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import util.StreamHelper;

import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import audio.AudioHeaderChecker;

public class XMHttpDataSource extends BaseHttpDataSource {

    static {
        ExoPlayerLibraryInfo.registerModule("goog.exo.okhttp");
    }

    public DataSourceInterceptor interceptor;

    @Nullable
    public Response response;
    @Nullable
    public InputStream inputStream;
    @Nullable
    public DataSpec dataSpec;
    public boolean opened;
    public static final byte[] skipBuffer = new byte[4096];
    public static String contentErrorTag = "contentError";

    public long bytesToSkip;
    public long contentLength;
    public long bytesSkipped;
    public long bytesRead;

    public long requestStartOffset;

    public boolean retryAllowed;
    public long openTimeMillis = 0;
    public final DataSourceStats connectionStats;

    public boolean isOpened() {
        return opened;
    }

    public XMHttpDataSource(DataSourceInterceptor dataSourceInterceptor) {
        super(/* isNetwork= */ true);
        interceptor = dataSourceInterceptor;
        connectionStats = new DataSourceStats();
    }

    public XMHttpDataSource(DataSourceInterceptor dataSourceInterceptor, long requestStartOffset, boolean retryAllowed) {
        super(/* isNetwork= */ true);
        interceptor = dataSourceInterceptor;
        connectionStats = new DataSourceStats();
        this.requestStartOffset = requestStartOffset;
        this.retryAllowed = retryAllowed;
    }

    public final int readFullyFromStream(InputStream inputStream, byte[] data, int offset, int length)
            throws IOException {
        if (length < 0) {
            throw new IOException("XMHttpDataSource readFully len < 0:" + length);
        }
        int totalRead = 0;
        while (totalRead < length) {
            int b = inputStream.read(data, offset + totalRead, length - totalRead);
            if (b < 0) {
                throw new EOFException();
            }
            totalRead += b;
        }
        return totalRead;
    }

    public final int readInternal(byte[] data, int offset, int readLength) throws IOException {
        if (readLength == 0) {
            return 0;
        }
        if (contentLength != C.LENGTH_UNSET) {
            long bytesRemaining = contentLength - bytesRead;
            if (bytesRemaining == 0) {
                return C.RESULT_END_OF_INPUT;
            }
            readLength = (int) Math.min(readLength, bytesRemaining);
        }

        int read = StreamHelper.castNonNull(inputStream).read(data, offset, readLength);
        if (read == C.RESULT_END_OF_INPUT) {
            if (contentLength != C.LENGTH_UNSET) {
                // The server closed the connection having not sent sufficient data.
                throw new EOFException();
            }
            return C.RESULT_END_OF_INPUT;
        }

        bytesRead += read;
        bytesTransferred(read);
        return read;
    }

    public final void skipInternal() throws IOException {
        if (bytesSkipped == bytesToSkip) {
            return;
        }
        byte[] skipBuffer = new byte[XMHttpDataSource.skipBuffer.length];
        while (bytesSkipped != bytesToSkip) {
            int readLength = (int) Math.min(bytesToSkip - bytesSkipped, skipBuffer.length);
            int read = readFullyFromStream(inputStream, skipBuffer, 0, readLength);
            boolean foundGoodFileType = true;
            if (bytesSkipped == 0 && read >= 16) {
                Uri uri = getUri();
                if (uri != null) {
                    String path = uri.getPath();
                    if (path != null) {
                        if (path.toLowerCase().contains(".m4a")) {
                            foundGoodFileType = AudioHeaderChecker.isM4aHeader(skipBuffer);
                        } else if (path.toLowerCase().contains(".mp3")) {
                            foundGoodFileType = AudioHeaderChecker.isMp3Header(skipBuffer);
                        }
                    }
                }
            }
            if (!foundGoodFileType) {
                throw new HttpDataSourceException("skipInternal foundGoodFileType false(UnrecognizedInputFormatException)", new UnrecognizedInputFormatException("skipInternal foundGoodFileType false(UnrecognizedInputFormatException)", getUri()), dataSpec, /* type= */ HttpDataSourceException.TYPE_READ);
            }
            // Check if the thread was interrupted.
            if (Thread.currentThread().isInterrupted()) {
                throw new InterruptedIOException();
            }
            if (read == C.RESULT_END_OF_INPUT) {
                throw new EOFException();
            }
            bytesSkipped += read;
            bytesTransferred(read);
        }
    }

    @Override
    public long open(DataSpec dataSpec) throws HttpDataSourceException {
        this.dataSpec = dataSpec;
        openTimeMillis = System.currentTimeMillis();
        bytesRead = 0;
        bytesSkipped = 0;
        transferInitializing(dataSpec);
        Response responseForRequest;
        ResponseBody responseBody;
        try {
            if (interceptor != null){
                long position = dataSpec.position;
                long length = dataSpec.length;
                String rangeRequest = null;
                if ((position == 0 && length == C.LENGTH_UNSET)){
                    rangeRequest = null;
                } else {
                    rangeRequest = "bytes=" + position + "-";
                    if (length != C.LENGTH_UNSET) {
                        long endPosition = position + length - 1;
                        rangeRequest = "bytes=" + position + "-" + endPosition;
                    }
                }
                boolean acceptEncodingGzip = dataSpec.isFlagSet(DataSpec.FLAG_ALLOW_GZIP);
                responseForRequest = interceptor.getResponse(rangeRequest, acceptEncodingGzip, dataSpec.uri, requestStartOffset, retryAllowed, true);
                response = responseForRequest;
                responseBody = Assertions.checkNotNull(responseForRequest.body());
                inputStream = responseBody.byteStream();
            }else{
                throw new IOException("DataSourceInterceptor is null,cannot make a request!!!");
            }
        } catch (IOException e) {
            throw new HttpDataSourceException("Unable to connect", e, dataSpec, HttpDataSourceException.TYPE_OPEN);
        }

        // Check for a valid response code.
        int responseCode = responseForRequest.code();
        if (!responseForRequest.isSuccessful()) {
            Map<String, List<String>> headers = responseForRequest.request().headers().toMultimap();
            headers.put("Content-Length_r",responseForRequest.headers("content-length"));
            headers.put("Content-Range_r",responseForRequest.headers("content-range"));
            HttpDataSource.InvalidResponseCodeException invalidResponseCodeException = null;
            try {
                String errorResponseBody = responseBody.string();
                JSONObject jsonObject = new JSONObject(errorResponseBody);
                if(jsonObject.has("ret")) {
                    int ret = jsonObject.optInt("ret");
                    String errorMsg = jsonObject.optString("msg", "");
                    if (TextUtils.isEmpty(errorMsg)) {
                        errorMsg = responseForRequest.message();
                    }
                    invalidResponseCodeException = new HttpDataSource.InvalidResponseCodeException(ret, errorMsg,
                            headers,
                            dataSpec, StreamHelper.EMPTY_BYTE_ARRAY);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            closeConnection();
            if (invalidResponseCodeException != null){
                throw invalidResponseCodeException;
            }else {
                // Status code outside of the range 200 <= x < 300 indicates a failure.
                invalidResponseCodeException = new HttpDataSource.InvalidResponseCodeException(responseCode,
                        responseForRequest.message(),
                        headers,
                        dataSpec, StreamHelper.EMPTY_BYTE_ARRAY);
                if (responseCode == 416) {
                    invalidResponseCodeException
                            .initCause(new DataSourceException(2008));
                }
                throw invalidResponseCodeException;
            }
        }

        // Check for a valid content type.
        MediaType mediaType = responseBody.contentType();
        String contentType = mediaType != null ? mediaType.toString() : "";
        if (!TextUtils.isEmpty(contentType) && AudioHeaderChecker.needsResponseCheck(dataSpec.uri)) {
            if (contentType.contains("text") || contentType.contains("html")) {
                closeConnection();
                throw new InvalidContentTypeException(contentType,dataSpec);
            }
        }

        // If we requested a range starting from a non-zero position and received a 200 rather than a
        // 206, then the server does not support partial requests. We'll need to manually skip to the
        // requested position.
        bytesToSkip = responseCode == 200 && dataSpec.position != 0 ? dataSpec.position : 0;

        if (responseCode == 206 && dataSpec.position > 0 && AudioHeaderChecker.needsResponseCheck(dataSpec.uri)) {
            String contentRangeStr ;
            List<String> contentRangeList = responseForRequest.headers("content-range");
            if(contentRangeList == null || contentRangeList.size() == 0){
                closeConnection();
                throw new HttpDataSourceException(contentErrorTag +":responseCode is 206 but contentRangeList is null ", dataSpec, HttpDataSourceException.TYPE_OPEN);
            }else{
                if (contentRangeList.size() == 1){
                    contentRangeStr = contentRangeList.get(0);
                }else {
                    StringBuilder sb = new StringBuilder();
                    for (String range : contentRangeList){
                        sb.append(range);
                    }
                    contentRangeStr = sb.toString();
                }
                if (!contentRangeStr.contains(String.valueOf(dataSpec.position))) {
                    closeConnection();
                    throw new HttpDataSourceException(contentErrorTag +":responseCode is 206 but contentRangeList not contains range:"+"contentRangeStr" + contentRangeStr + " range:" + dataSpec.position, dataSpec, HttpDataSourceException.TYPE_OPEN);
                }
            }
        }

        if (dataSpec.length != C.LENGTH_UNSET) {
            contentLength = dataSpec.length;
        } else {
            long contentLength = responseBody.contentLength();
            this.contentLength = contentLength != C.LENGTH_UNSET ? (contentLength - bytesToSkip) : C.LENGTH_UNSET;
        }
        opened = true;
        transferStarted(dataSpec);
        return contentLength;
    }

    @Override
    public void close() throws HttpDataSourceException {
        if (opened) {
            opened = false;
            transferEnded();
            closeConnection();
        }
    }

    @Override
    public int read(byte[] data, int offset, int readLength) throws HttpDataSourceException {
        try {
            skipInternal();
            return readInternal(data, offset, readLength);
        } catch (IOException e) {
            throw new HttpDataSourceException(e, Assertions.checkNotNull(dataSpec), HttpDataSourceException.TYPE_READ);
        }
    }

    public final long getBytesRead() {
        return bytesRead;
    }

    public final long getBytesRemaining() {
        return contentLength == C.LENGTH_UNSET ? C.LENGTH_UNSET : contentLength - bytesRead;
    }

    @Nullable
    public DataSpec getDataSpec() {
        return dataSpec;
    }

    public int getResponseCode() {
        return response == null ? -1 : response.code();
    }

    @Override
    public Map<String, List<String>> getResponseHeaders() {
        return response == null ? Collections.emptyMap() : response.headers().toMultimap();
    }

    @Override
    @Nullable
    public Uri getUri() {
        return response == null ? null : Uri.parse(response.request().url().toString());
    }

    public long getOpenTimeMillis() {
        return openTimeMillis;
    }

    public final void closeConnection() {
        if (response != null) {
            Assertions.checkNotNull(response.body()).close();
            response = null;
        }
        inputStream = null;
    }
}
