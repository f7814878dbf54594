// Stand-in for the one-time-password (risk verification) SDK's callback, which the login
// requests pass to otp.FeatureRegistry.
package otpcallback;

public interface LoginCallback {
    /** The verification's one-time token, sent along as fdsOtp. */
    void onSuccess(String fdsOtp);

    /** Code 1: verification not available, the request goes on without a token. */
    void onFail(int errorCode, String errorMsg);
}
