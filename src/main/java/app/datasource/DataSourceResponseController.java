package app.datasource;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.source.UnrecognizedInputFormatException;
import com.google.android.exoplayer2.upstream.DataSourceException;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource.HttpDataSourceException;
import com.google.android.exoplayer2.upstream.HttpDataSource.InvalidContentTypeException;
import com.google.android.exoplayer2.util.Assertions;
import com.ximalaya.ting.android.xmutil.Logger;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import util.StreamHelper;

import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import audio.AudioHeaderChecker;

public class DataSourceResponseController {
    public final long startPosition;
    public final boolean retryAllowed;
    public final OkHttpDataSource listener;
    public static final byte[] skipBuffer = new byte[4096];
    public long bytesToSkip;
    public boolean closed = false;
    public final DataSourceInterceptor mDataSourceInterceptor;
    public int firstFrameMaxBytes = 524288;
    public DataSpec mDataSpec = null;
    public boolean needNewRequest = true;
    public int hasReadBytesForFirstFrame = 0;
    public long bytesSkipped;
    public Response response = null;
    public InputStream inputStream = null;

    public DataSourceResponseController(DataSourceInterceptor dataSourceInterceptor, long startPosition, boolean retryAllowed, OkHttpDataSource listener) {
        mDataSourceInterceptor = dataSourceInterceptor;
        this.startPosition = startPosition;
        this.retryAllowed = retryAllowed;
        this.listener = listener;
        firstFrameMaxBytes = dataSourceInterceptor.getIntConfig("item_exo_first_frame_max_bytes_1114", 512) * 1024;
    }

    public final void ensureResponse() throws HttpDataSourceException {
        if (isNeedMakeNewRequest()) {
            markClosed();
            long startTime = System.currentTimeMillis();
            needNewRequest = false;
            Pair<Long, Long> pair = makeNewResponse(mDataSpec, false);
            Logger.logToFile(DataSourceResponseController.class.getSimpleName(), "makeNewResponse cost:" + (System.currentTimeMillis() - startTime) + ",contentLength=" + pair.first + ",bytesToSkip=" + pair.second);
        }
    }

    public void markClosed() {
        closed = true;
        closeConnection();
    }

    public final void closeConnection() {
        Logger.logToFile(DataSourceResponseController.class.getSimpleName(), "closeConnectionQuietly " + mDataSpec);
        if (response != null) {
            Assertions.checkNotNull(response.body()).close();
            response = null;
        }
        inputStream = null;
    }

    public final long parseContentLength(
            @Nullable String contentRangeList, DataSpec dataSpec, boolean firstRes) throws HttpDataSourceException {
        if (TextUtils.isEmpty(contentRangeList)) {
            throw new HttpDataSourceException("contentRangeList is null ", dataSpec, HttpDataSourceException.TYPE_OPEN);
        } else {
            int secondSlashIndex = contentRangeList.indexOf("/");
            String totalLengthStr = contentRangeList.substring(secondSlashIndex + 1);
            long length = Long.parseLong(totalLengthStr);
            if (dataSpec.length == -1) {
                return length - dataSpec.position;
            } else {
                if ((dataSpec.position + dataSpec.length) > length) {
                    return length - dataSpec.position;
                } else {
                    return dataSpec.length;
                }
            }
        }
    }

    public Map<String, List<String>> getResponseHeaders() {
        return response == null ? Collections.emptyMap() : response.headers().toMultimap();
    }

    public Uri getUri() {
        return response == null ? null : Uri.parse(response.request().url().toString());
    }

    public boolean isClosed() {
        return closed;
    }

    public final boolean isNeedMakeNewRequest() {
        if (!needNewRequest) {
            return false;
        }
        if (mDataSpec.length == C.LENGTH_UNSET) {
            if (hasReadBytesForFirstFrame > firstFrameMaxBytes) {
                if (Logger.isDebug) throw new RuntimeException("isNeedMakeNewRequest exception mHasReadBytesForFirstFrame=" + hasReadBytesForFirstFrame / 1024);
            }
            return hasReadBytesForFirstFrame >= firstFrameMaxBytes;
        }
        if (mDataSpec.length <= firstFrameMaxBytes) {
            return false;
        }
        if (hasReadBytesForFirstFrame > firstFrameMaxBytes) {
            if (Logger.isDebug) throw new RuntimeException("isNeedMakeNewRequest exception mHasReadBytesForFirstFrame=" + hasReadBytesForFirstFrame / 1024);
        }
        return hasReadBytesForFirstFrame >= firstFrameMaxBytes;
    }

    public final Pair<Long, Long> makeNewResponse(DataSpec dataSpec, boolean firstRes) throws HttpDataSourceException {
        long contentLength;
        bytesSkipped = 0;
        Response responseForRequest;
        ResponseBody responseBody;
        try {
            if (mDataSourceInterceptor != null) {
                String rangeRequest = buildRangeHeader(dataSpec, firstRes);
                Logger.logToFile(DataSourceResponseController.class.getSimpleName(), "makeNewResponse rangeRequest:" + rangeRequest + ",firstRes:" + firstRes + ", dataSpec:" + dataSpec);
                boolean acceptEncodingGzip = dataSpec.isFlagSet(DataSpec.FLAG_ALLOW_GZIP);
                // 只在发第一个请求(firstRes=true)并且retryAllowed为false时禁止内部重试。
                boolean retryOpenCdnUrl = retryAllowed || !firstRes;
                responseForRequest = mDataSourceInterceptor.getResponse(rangeRequest, acceptEncodingGzip, dataSpec.uri, startPosition,
                        retryOpenCdnUrl, firstRes);
                response = responseForRequest;
                responseBody = Assertions.checkNotNull(responseForRequest.body());
                inputStream = responseBody.byteStream();
            } else {
                throw new IOException("DataSourceInterceptor is null, cannot make a request!!!");
            }
        } catch (IOException e) {
            throw new HttpDataSourceException("Unable to connect", e, dataSpec, HttpDataSourceException.TYPE_OPEN);
        }
        // Check for a valid response code.
        int responseCode = responseForRequest.code();
        if (!responseForRequest.isSuccessful()) {
            Map<String, List<String>> headers = responseForRequest.request().headers().toMultimap();
            headers.put("Content-Length_r", responseForRequest.headers("content-length"));
            headers.put("Content-Range_r", responseForRequest.headers("content-range"));
            headers.put("first_res", Arrays.asList(String.valueOf(firstRes)));
            HttpDataSource.InvalidResponseCodeException invalidResponseCodeException = null;
            try {
                String errorResponseBody = responseBody.string();
                JSONObject jsonObject = new JSONObject(errorResponseBody);
                if (jsonObject.has("ret")) {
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
            if (invalidResponseCodeException != null) {
                throw invalidResponseCodeException;
            } else {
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
                throw new InvalidContentTypeException(contentType, dataSpec);
            }
        }
        bytesToSkip = responseCode == 200 && dataSpec.position != 0 ? dataSpec.position : 0;
        if (responseCode == 206 && dataSpec.position > 0 && AudioHeaderChecker.needsResponseCheck(dataSpec.uri)) {
            String contentRangeStr;
            List<String> contentRangeList = responseForRequest.headers("content-range");
            if (contentRangeList == null || contentRangeList.size() == 0) {
                closeConnection();
                throw new HttpDataSourceException(OkHttpDataSource.errorType + ":responseCode is 206 but contentRangeList is null ", dataSpec, HttpDataSourceException.TYPE_OPEN);
            } else {
                if (contentRangeList.size() == 1) {
                    contentRangeStr = contentRangeList.get(0);
                } else {
                    StringBuilder sb = new StringBuilder();
                    for (String range : contentRangeList) {
                        sb.append(range);
                    }
                    contentRangeStr = sb.toString();
                }
                boolean isContains = contentRangeStr.contains(String.valueOf(dataSpec.position)) ||
                        contentRangeStr.contains(String.valueOf(dataSpec.position + firstFrameMaxBytes));
                if (!isContains) {
                    closeConnection();
                    throw new HttpDataSourceException(OkHttpDataSource.errorType + ":responseCode is 206 but contentRangeList not contains range:" + "contentRangeStr" + contentRangeStr + " range:" + dataSpec.position, dataSpec, HttpDataSourceException.TYPE_OPEN);
                }
            }
        }
        if (responseCode == 206) {
            contentLength = parseContentLength(responseForRequest.header("content-range"), dataSpec, firstRes);
        } else {
            contentLength = responseBody.contentLength();
            if (mDataSourceInterceptor != null) {
                mDataSourceInterceptor.uploadInfo(DataSourceResponseController.class.getSimpleName(), "dataSpec=" + dataSpec + ",contentLength=" + contentLength + ",firstRes=" + firstRes);
            }
        }
        Logger.logToFile(DataSourceResponseController.class.getSimpleName(), "makeNewResponse res-content-range=" + responseForRequest.header("content-range") + ",contentLength=" + contentLength);
        return new Pair(contentLength, bytesToSkip);
    }

    public final String buildRangeHeader(DataSpec dataSpec, boolean firstRes) {
        long position = dataSpec.position;
        long length = dataSpec.length;
        String rangeRequest;
        if (firstRes) {
            long max = firstFrameMaxBytes;
            if (length == C.LENGTH_UNSET) {
                length = max;
            } else if (length >= max) {
                length = max;
            }
            long startPosition = position;
            long endPosition = length + position - 1;
            rangeRequest = "bytes=" + startPosition + "-" + endPosition;
        } else {
            long startPosition = position + firstFrameMaxBytes;
            long endPosition;
            if (length == C.LENGTH_UNSET) {
                rangeRequest = "bytes=" + startPosition + "-";
            } else {
                if (firstFrameMaxBytes >= length) {
                    throw new RuntimeException("Unable make new RangeRequest pos=" + position + " length=" + length +",firstRes=" + firstRes + ",firstFrameBytes=" + (firstFrameMaxBytes / 1024));
                }
                endPosition = position + length - 1;
                rangeRequest = "bytes=" + startPosition + "-" + endPosition;
            }
        }
        return rangeRequest;
    }

    public Pair<Long, Long> open(DataSpec dataSpec) throws HttpDataSourceException {
        this.mDataSpec = dataSpec;
        needNewRequest = true;
        return makeNewResponse(dataSpec, /* firstRes= */ true);
    }

    public int read(byte[] buf, int off, int len) throws IOException {
        skipInternal();
        int bytesRead = readInternal(buf, off, len);
        return bytesRead;
    }

    public final int readInternal(byte[] buf, int off, int len) throws IOException {
        ensureResponse();
        int read = inputStream.read(buf, off, len);
        hasReadBytesForFirstFrame += read;
        return read;
    }

    public final int readFully(byte buf[], int off, int len) throws IOException {
        return readFullyBytes(buf, off, len);
    }

    public final int readFullyBytes(byte[] buf, int off, int len) throws IOException {
        if (len < 0) {
            throw new IOException("XMHttpDataSource readFully len < 0:" + len);
        }
        int totalRead = 0;
        while (totalRead < len) {
            int b = readInternal(buf, off + totalRead, len - totalRead);
            if (b < 0) {
                throw new EOFException();
            }
            totalRead += b;
        }
        return totalRead;
    }

    public final void skipInternal() throws IOException {
        if (bytesSkipped == bytesToSkip) {
            return;
        }
        Logger.logToFile(DataSourceResponseController.class.getSimpleName(), "skipInternal bytesSkipped=" + bytesSkipped + ",bytesToSkip=" + bytesToSkip);
        byte[] skipBuffer = new byte[DataSourceResponseController.skipBuffer.length];
        while (bytesSkipped != bytesToSkip) {
            int readLength = (int) Math.min(bytesToSkip - bytesSkipped, skipBuffer.length);
            int read = readFully(skipBuffer, 0, readLength);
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
                throw new HttpDataSourceException("skipInternal foundGoodFileType false(UnrecognizedInputFormatException)", new UnrecognizedInputFormatException("skipInternal foundGoodFileType false(UnrecognizedInputFormatException)", getUri()), mDataSpec, /* type= */ HttpDataSourceException.TYPE_READ);
            }
            // Check if the thread was interrupted.
            if (Thread.currentThread().isInterrupted()) {
                throw new InterruptedIOException();
            }
            if (read == -1) {
                throw new EOFException();
            }
            bytesSkipped += read;
            if (listener != null) {
                listener.notifyBytesTransferred(read);
            }
        }
    }
}
