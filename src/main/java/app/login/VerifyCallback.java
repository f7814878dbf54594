/*
 * Receives a quick-login VerifyResult, or a failure code and message.
 */
package app.login;

import com.ximalaya.ting.android.basequicklogin.VerifyResult;

public interface VerifyCallback {
    void onVerified(VerifyResult result);
    void onFailure(int code, String msg);
}
