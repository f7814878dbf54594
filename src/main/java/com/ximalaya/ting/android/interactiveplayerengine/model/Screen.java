package com.ximalaya.ting.android.interactiveplayerengine.model;

import java.util.ArrayList;
import java.util.List;

/** One screen of the stage: the time it shows, its elements, and whether its resources are cached. */
public class Screen {
    private DisplayTime displayTime;
    private List<Element> elements;
    private transient int screenIndex;
    private transient boolean downloaded;

    public DisplayTime getDisplayTime() {
        return displayTime;
    }

    public List<Element> getElements() {
        if (elements == null) {
            elements = new ArrayList<>();
        }
        return elements;
    }

    public int getScreenIndex() {
        return screenIndex;
    }

    public void setScreenIndex(int screenIndex) {
        this.screenIndex = screenIndex;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    /** Marks every element as not shown yet, so a screen shown again reports them again. */
    public void resetElementsDisplayState() {
        for (Element e : getElements()) {
            e.setHasDisplay(false);
        }
    }
}
