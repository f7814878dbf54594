// Stand-in for the screen projection SDK's (com.hpplay) authorisation listener.
package com.hpplay.sdk.source.browse.api;

public interface AuthListener {
    void onAuthSuccess(String msg1, String msg2);

    void onAuthFailed(int code, String msg);
}
