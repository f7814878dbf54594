package com.ximalaya.ting.android.xmlymmkv.action;

/**
 * What happened to an MMKV value: sent to the other processes that watch its key.
 */
public enum MmkvAction {
    SAVE, DELETE, UPDATE
}
