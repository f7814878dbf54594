package callback;

import logincore.LoginError;

/**
 * The answer of one asynchronous request: its result, or an error code and message.
 */
public interface ResultCallback<T> {

    void onSuccess(T result);

    void onError(int code, String message);

    /** A whole LoginError (with its popup) from a login request; by default its code and message go to onError. */
    default void onFailure(LoginError error) {
        if (error == null) {
            onError(-1, null);
        } else {
            onError(error.getCode(), error.getMessage());
        }
    }
}
