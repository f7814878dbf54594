/*
 * Contract for a quick-login backend. init takes a config of type T, and preload and verify report
 * through their own callbacks. The VerifyResult that verify's callback receives is the type
 * toLogin takes, and toLogin returns a LoginInfoModelNew through a ResultCallback.
 */
package app.login;

import android.content.Context;

import androidx.annotation.NonNull;

import com.ximalaya.ting.android.basequicklogin.VerifyResult;
import com.ximalaya.ting.android.host.manager.login.model.LoginInfoModelNew;

import callback.ResultCallback;

public interface QuickLoginProvider<T extends LoginConfig> {
    void init(Context context, @NonNull T config, @NonNull LoginInitCallback callback);

    void preload(Context context, @NonNull PreloadCallback callback);

    void toLogin(VerifyResult result, ResultCallback<LoginInfoModelNew> callback);

    void verify(Context context, @NonNull VerifyCallback callback);
}
