package logincore;

import com.ximalaya.ting.android.host.manager.login.model.MessagePopupVO;

/** A failed login step: the server's ret code and message, and the popup it may ask to show. */
public class LoginError {
    private int code;
    private String message;
    private MessagePopupVO messagePopup;

    public LoginError() {
    }

    public LoginError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public LoginError(int code, String message, MessagePopupVO messagePopup) {
        this(code, message);
        this.messagePopup = messagePopup;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public MessagePopupVO getMessagePopup() {
        return messagePopup;
    }

    @Override
    public String toString() {
        return "LoginError{code=" + code + ", message='" + message + "'}";
    }
}
