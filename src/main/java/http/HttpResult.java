package http;

import com.ximalaya.ting.android.upload.model.MkFileResponse;
import com.ximalaya.ting.android.upload.model.MkFileResponseNew;

import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.UnknownHostException;

import org.json.JSONObject;

/**
 * The outcome of one upload request: the HTTP status (or a local code below 0), the server's
 * error code and message, and the parsed make-file response when the upload completed.
 */
public class HttpResult {

    /** The file was uploaded before; nothing was sent. */
    public static final int ALREADY_UPLOADED = 2000;
    /** No answer from the network. */
    public static final int NETWORK_ERROR = -1;
    /** Stopped by the cancellation signal. */
    public static final int CANCELLED = -2;
    /** The server's answer did not hold what was asked for. */
    public static final int INVALID_RESPONSE = -3;
    /** A local failure (e.g. reading the file) before or while sending. */
    public static final int LOCAL_ERROR = -4;

    public final int statusCode;
    public int errorCode;
    public String errorMessage;
    public MkFileResponse mkFileResponse;
    public MkFileResponseNew mkFileResponseNew;
    /** The parsed response body, or null. */
    public JSONObject response;
    /** The upload token the request went with. */
    public String token;
    // Facts for the upload statistics.
    public boolean makeFile;
    public int retryCount;
    public long fileSize;
    public long blockLength;
    public String fileName;
    public String fileExtension;

    public HttpResult(int statusCode, int errorCode, String errorMessage) {
        this.statusCode = statusCode;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public static HttpResult alreadyUploaded() {
        return new HttpResult(ALREADY_UPLOADED, 0, null);
    }

    public static HttpResult cancelled(String token) {
        HttpResult result = new HttpResult(CANCELLED, 0, "cancelled by user");
        result.token = token;
        return result;
    }

    public static HttpResult invalidResponse() {
        return new HttpResult(INVALID_RESPONSE, 0, "invalid response");
    }

    /** A failed connection, host lookup or timeout is a network error; anything else local. */
    public static HttpResult fromException(Exception e, String token) {
        boolean network = e instanceof UnknownHostException || e instanceof ConnectException
                || e instanceof SocketException || e instanceof InterruptedIOException;
        HttpResult result = new HttpResult(network ? NETWORK_ERROR : LOCAL_ERROR, 0, String.valueOf(e.getMessage()));
        result.token = token;
        return result;
    }

    public void setMkFileResponse(MkFileResponse mkFileResponse) {
        this.mkFileResponse = mkFileResponse;
    }

    public boolean isCancelled() {
        return statusCode == CANCELLED;
    }

    /** Worth sending again: no answer from the network, or a server error. */
    public boolean needRetry() {
        return isNetworkBroken() || isServerError();
    }

    public MkFileResponse getMkFileResponse() {
        return mkFileResponse;
    }

    public MkFileResponseNew getMkFileResponseNew() {
        return mkFileResponseNew;
    }

    public boolean isOK() {
        return statusCode == 200;
    }

    /** OK, or nothing to send because the file is already uploaded. */
    public boolean isSuccessful() {
        return isOK() || statusCode == ALREADY_UPLOADED;
    }

    public boolean isNetworkBroken() {
        return statusCode == NETWORK_ERROR;
    }

    public boolean isServerError() {
        return statusCode >= 500 && statusCode < 600;
    }
}
