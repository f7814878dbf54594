/*
 * Receives the result of a quick-login pre-verification, or a failure code and message.
 */
package app.login;

import com.ximalaya.ting.android.basequicklogin.PreVerifyResult;

public interface PreloadCallback {
    void onPreVerified(PreVerifyResult result);
    void onFailure(int code, String msg);
}
