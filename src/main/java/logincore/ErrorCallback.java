package logincore;

/** Start and failure of a login run; LoginResultHandler adds the result. */
public interface ErrorCallback {
    default void onStart() {
    }

    void onError(LoginError error);
}
