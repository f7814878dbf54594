// Stand-in for the live SDK's (com.baijiayun) callback registry: it keeps the custom page listener.
package com.baijiayun.liveuibase.listeners;

public class CallbackManager {
    private static final CallbackManager INSTANCE = new CallbackManager();

    private LPRoomListener.LPRoomCustomPageListener customPageListener;

    public static CallbackManager getInstance() {
        return INSTANCE;
    }

    public void setCustomPageListener(LPRoomListener.LPRoomCustomPageListener listener) {
        customPageListener = listener;
    }

    public LPRoomListener.LPRoomCustomPageListener getCustomPageListener() {
        return customPageListener;
    }
}
