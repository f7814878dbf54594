// Stand-in for the screen projection SDK (com.hpplay LelinkSourceSDK). Its service is local, so
// binding succeeds and the bind listener hears true. Its authorisation is the vendor's licence
// check, which always refuses here: the auth listener hears a refusal, and the unlicensed SDK
// answers a search with a failure and an empty device list and a cast with an error to the player
// listener. Like a service's, every answer reaches its listener later, on the main thread.
package com.hpplay.sdk.source.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.hpplay.sdk.source.bean.BrowserConfigBean;
import com.hpplay.sdk.source.browse.api.AuthListener;
import com.hpplay.sdk.source.browse.api.IBrowseListener;

import java.util.ArrayList;

public class LelinkSourceSDK {
    /** Option id under which an {@link AuthListener} is set. */
    public static final int OPTION_AUTH_LISTENER = 65540;
    /** Error code given to the player listener when a cast cannot start. */
    public static final int PUSH_ERROR_INIT = 210000;

    private static final LelinkSourceSDK INSTANCE = new LelinkSourceSDK();

    private IBindSdkListener bindSdkListener;
    private IBrowseListener browseListener;
    private INewPlayerListener playerListener;
    private Context context;

    public static LelinkSourceSDK getInstance() {
        return INSTANCE;
    }

    public LelinkSourceSDK setBindSdkListener(IBindSdkListener listener) {
        bindSdkListener = listener;
        return this;
    }

    public LelinkSourceSDK setBrowseResultListener(IBrowseListener listener) {
        browseListener = listener;
        return this;
    }

    public LelinkSourceSDK setNewPlayListener(INewPlayerListener listener) {
        playerListener = listener;
        return this;
    }

    public LelinkSourceSDK setSdkInitInfo(Context context, String appId, String appSecret) {
        this.context = context;
        return this;
    }

    /** Binds the SDK's local service: the bind listener hears true. */
    public void bindSdk() {
        IBindSdkListener listener = bindSdkListener;
        if (listener != null) post(() -> listener.onBindCallback(true));
    }

    public void bindOfChildProcess() {
        bindSdk();
    }

    public void unBindSdk() {
    }

    /** Sets an option; an {@link AuthListener} under {@link #OPTION_AUTH_LISTENER} hears a refusal. */
    public void setOption(int option, Object... values) {
        if (option == OPTION_AUTH_LISTENER && values.length > 0 && values[0] instanceof AuthListener) {
            AuthListener listener = (AuthListener) values[0];
            post(() -> listener.onAuthFailed(-1, "licence refused"));
        }
    }

    public void setPermissionMode(int mode, String key) {
    }

    /** The SDK is never licensed, so a search fails with no devices. */
    public void startBrowse(BrowserConfigBean config) {
        IBrowseListener listener = browseListener;
        if (listener != null) post(() -> listener.onBrowse(-1, new ArrayList<>()));
    }

    public void stopBrowse() {
    }

    public void setOverlayPermission(int permission) {
    }

    public void disableExternalAudio() {
    }

    public void startMirror(LelinkPlayerInfo info) {
        failCast();
    }

    public void startPlayMedia(LelinkPlayerInfo info) {
        failCast();
    }

    private static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    private void failCast() {
        INewPlayerListener listener = playerListener;
        if (listener != null) post(() -> listener.onError(null, PUSH_ERROR_INIT, -1));
    }

    public void pause() {
    }

    public void resume() {
    }

    public void stopPlay() {
    }

    public void seekTo(int position) {
    }
}
