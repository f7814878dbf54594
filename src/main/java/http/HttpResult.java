package http;

import com.ximalaya.ting.android.upload.model.MkFileResponse;
import com.ximalaya.ting.android.upload.model.MkFileResponseNew;

/**
 * The outcome of one upload request: the HTTP status (or a local code below 0), the server's
 * error code and message, and the parsed make-file response when the upload completed.
 */
public class HttpResult {

    /** The file was uploaded before; nothing was sent. */
    public static final int ALREADY_UPLOADED = 2000;
    /** No answer from the network. */
    public static final int NETWORK_ERROR = -1;

    public final int statusCode;
    public int errorCode;
    public String errorMessage;
    public MkFileResponse mkFileResponse;
    public MkFileResponseNew mkFileResponseNew;

    public HttpResult(int statusCode, int errorCode, String errorMessage) {
        this.statusCode = statusCode;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public static HttpResult alreadyUploaded() {
        return new HttpResult(ALREADY_UPLOADED, 0, null);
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
