// Stand-in for the one-time-password (risk verification) SDK's entry point (not served). It has
// no verification backend, so each verification answers code 1 (not available) at once; the login
// requests then go on without an fdsOtp token, as they do when the SDK cannot verify.
package otp;

import android.app.Activity;

import otpcallback.LoginCallback;

public final class FeatureRegistry {
    public static final int CODE_UNAVAILABLE = 1;

    private FeatureRegistry() {
    }

    public static void verify(Activity activity, long appId, LoginCallback callback) {
        if (callback != null) {
            callback.onFail(CODE_UNAVAILABLE, "verification not available");
        }
    }

    public static void verifyWithAccount(Activity activity, String token, long appId, String account, LoginCallback callback) {
        verify(activity, appId, callback);
    }
}
