package com.ximalaya.ting.android.xmlogmanager.uploadlog;

/**
 * The process-wide switch of the log upload: on by default; debug builds turn it off.
 */
public class UploadLogManager {

    private static final UploadLogManager INSTANCE = new UploadLogManager();

    private volatile boolean enabled = true;

    public static UploadLogManager getInstance() {
        return INSTANCE;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
