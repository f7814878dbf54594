// Stand-in for the screen projection SDK (com.hpplay LelinkSourceSDK). There is no receiver
// device and no SDK service here: binding answers false to the bind listener, authorisation
// fails, a search reports an empty device list and casting reports an error to the player
// listener.
package com.hpplay.sdk.source.api;

import android.content.Context;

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
    private boolean bound;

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

    /** No SDK service to bind to: the bind listener hears false. */
    public void bindSdk() {
        bound = false;
        if (bindSdkListener != null) bindSdkListener.onBindCallback(false);
    }

    public void bindOfChildProcess() {
        bindSdk();
    }

    public void unBindSdk() {
        bound = false;
    }

    /** Sets an option; an {@link AuthListener} under {@link #OPTION_AUTH_LISTENER} hears a refusal. */
    public void setOption(int option, Object... values) {
        if (option == OPTION_AUTH_LISTENER && values.length > 0 && values[0] instanceof AuthListener) {
            ((AuthListener) values[0]).onAuthFailed(-1, "no projection service");
        }
    }

    public void setPermissionMode(int mode, String key) {
    }

    /** Searches the network for receivers; none is found. */
    public void startBrowse(BrowserConfigBean config) {
        if (browseListener != null) browseListener.onBrowse(bound ? 1 : -1, new ArrayList<>());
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

    private void failCast() {
        if (playerListener != null) playerListener.onError(null, PUSH_ERROR_INIT, -1);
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
