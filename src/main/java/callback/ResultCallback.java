package callback;

/**
 * The answer of one asynchronous request: its result, or an error code and message.
 */
public interface ResultCallback<T> {

    void onSuccess(T result);

    void onError(int code, String message);
}
