package com.ximalaya.ting.android.firework.model;

/**
 * The popup data now in force, with the time a popup of it last showed.
 */
public class FireworkData {

    private long lastPopupTime;

    public long getLastPopupTime() {
        return lastPopupTime;
    }

    public void setLastPopupTime(long lastPopupTime) {
        this.lastPopupTime = lastPopupTime;
    }
}
