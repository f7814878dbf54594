// Stand-in for the screen projection SDK's (com.hpplay) bind result listener.
package com.hpplay.sdk.source.api;

public interface IBindSdkListener {
    void onBindCallback(boolean result);
}
