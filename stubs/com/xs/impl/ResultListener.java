// Stand-in for the speech evaluation SDK's (SingSound, com.xs.impl) engine listener.
package com.xs.impl;

import com.constraint.ResultBody;

import org.json.JSONObject;

public interface ResultListener {
    void onReady();
    void onBegin();
    void onUpdateVolume(int volume);
    void onRecordStop();
    void onRecordLengthOut();
    void onPlayCompeleted();
    void onResult(JSONObject result);
    void onEnd(ResultBody resultBody);
    void onFrontVadTimeOut();
    void onRecordingBuffer(byte[] data, int length);
    void onBackVadTimeOut();
}
