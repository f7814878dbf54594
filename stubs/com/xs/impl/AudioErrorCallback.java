// Stand-in for the speech evaluation SDK's (SingSound, com.xs.impl) recorder error callback.
package com.xs.impl;

public interface AudioErrorCallback {
    void onAudioError(int errorCode);
}
