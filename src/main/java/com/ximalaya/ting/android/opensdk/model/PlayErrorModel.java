package com.ximalaya.ting.android.opensdk.model;

import androidx.annotation.Keep;

/**
 * One play error report of the player process: its type, message and time, with the process's
 * oom_adj and the screen state (1 on, 2 off) when it happened.
 */
@Keep
public class PlayErrorModel {
    private int playErrorType;
    private String errorMsg;
    private String time;
    private String processOomAdj;
    private int screenState;

    public void setPlayErrorType(int playErrorType) {
        this.playErrorType = playErrorType;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setProcessOomAdj(String processOomAdj) {
        this.processOomAdj = processOomAdj;
    }

    public void setScreenState(int screenState) {
        this.screenState = screenState;
    }
}
