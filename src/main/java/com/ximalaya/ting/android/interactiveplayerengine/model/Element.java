package com.ximalaya.ting.android.interactiveplayerengine.model;

/** One element of a screen; without a display time it shows for the whole screen. */
public class Element {
    private DisplayTime displayTime;
    private transient boolean hasDisplay;

    public DisplayTime getDisplayTime() {
        return displayTime;
    }

    public boolean hasDisplay() {
        return hasDisplay;
    }

    public void setHasDisplay(boolean hasDisplay) {
        this.hasDisplay = hasDisplay;
    }
}
