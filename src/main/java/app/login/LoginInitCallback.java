/*
 * Reports whether quick-login initialization succeeded or failed with a code and message.
 */
package app.login;

public interface LoginInitCallback {
    void onSuccess();
    void onFailure(int code, String msg);
}
