package com.ximalaya.ting.android.interactiveplayerengine.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The stage of an interactive picture book, read from its JSON: the screens in display order.
 * prepare() numbers the screens by their place in the list.
 */
public class StageData {
    private List<Screen> screens;

    public List<Screen> getScreens() {
        if (screens == null) {
            screens = new ArrayList<>();
        }
        return screens;
    }

    public int getScreenCnt() {
        return getScreens().size();
    }

    public void prepare() {
        List<Screen> list = getScreens();
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setScreenIndex(i);
        }
    }
}
