/*
 * Forwards every QuickLoginProvider call to a provider set at runtime, through one process-wide
 * instance. This lets callers hold the same object before the real provider is installed. While no
 * delegate is set, each call does nothing and its callback is never invoked.
 */
package app.login;

import android.content.Context;

import androidx.annotation.NonNull;

import com.ximalaya.ting.android.basequicklogin.VerifyResult;

import callback.ResultCallback;

public class QuickLoginDelegate implements QuickLoginProvider {
    /**
     * Declared with the raw QuickLoginProvider type, so init accepts any LoginConfig and passes it
     * straight to the delegate.
     */
    public QuickLoginProvider delegate;

    public QuickLoginDelegate() {
    }

    /**
     * The JVM creates INSTANCE when SingletonHolder is first initialized, under its
     * class-initialization lock, so every getInstance call returns that same object.
     */
    public static final class SingletonHolder {
        public static final QuickLoginDelegate INSTANCE = new QuickLoginDelegate();

        public static QuickLoginDelegate getInstance() {
            return INSTANCE;
        }
    }

    public static QuickLoginDelegate getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Replaces any previous delegate; passing null makes all four calls no-ops again.
     */
    public void setDelegate(QuickLoginProvider delegate) {
        this.delegate = delegate;
    }

    @Override
    public void init(Context context, @NonNull LoginConfig config, @NonNull LoginInitCallback callback) {
        if (delegate != null) {
            delegate.init(context, config, callback);
        }
    }

    @Override
    public void preload(Context context, PreloadCallback callback) {
        if (delegate != null) {
            delegate.preload(context, callback);
        }
    }

    @Override
    public void toLogin(VerifyResult result, ResultCallback callback) {
        if (delegate != null) {
            delegate.toLogin(result, callback);
        }
    }

    @Override
    public void verify(Context context, VerifyCallback callback) {
        if (delegate != null) {
            delegate.verify(context, callback);
        }
    }
}
