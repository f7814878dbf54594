package m.common.lib.app.net.error;

/** A network request's failure: its error code and message. */
public class NetErrorInfo {
    private final int errorCode;
    private final String errorMessage;

    public NetErrorInfo(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
