package com.ximalaya.ting.android.lockmonitor;

/**
 * Holds the state of the lock monitor that DeadLockDetector drives: whether a lock is held and the
 * native thread ids of a thread peer. Without the native monitor library no native id can be read,
 * so the id lookups answer -1 (unknown), which DeadLockDetector treats as "no id".
 */
public class DeadLockCheck {

    private static final DeadLockCheck INSTANCE = new DeadLockCheck();

    private volatile int lockStatus;

    public static DeadLockCheck getInstance() {
        return INSTANCE;
    }

    public int getNativeThreadId(long nativePeer) {
        return -1;
    }

    public int getBlockThreadNativeId(long nativePeer) {
        return -1;
    }

    public int getLockStatus() {
        return lockStatus;
    }

    public boolean isLocked() {
        return lockStatus != 0;
    }

    public void release() {
        lockStatus = 0;
    }
}
