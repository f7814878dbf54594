package com.galtefen.android.recorder;

/**
 * 描述录音状态
 */
public enum Status {
    /**
     * 录音未准备好
     */
    STATUS_NO_READY,
    /**
     * 录音已经准备好
     */
    STATUS_READY,
    /**
     * 正在录音
     */
    STATUS_START,
    /**
     * 停止录音
     */
    STATUS_STOP,
    /**
     * 释放录音资源
     */
    STATUS_RELEASE
}
