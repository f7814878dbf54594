// Stand-in for the live SDK's (com.baijiayun) callback registry: it keeps the custom page listener and
// the callback that takes over a tap on an explained product.
package com.baijiayun.liveuibase.listeners;

public class CallbackManager {
    private static final CallbackManager INSTANCE = new CallbackManager();

    private LPRoomListener.LPRoomCustomPageListener customPageListener;
    private ShopProductCallback shopProductCallback;

    public static CallbackManager getInstance() {
        return INSTANCE;
    }

    public void setCustomPageListener(LPRoomListener.LPRoomCustomPageListener listener) {
        customPageListener = listener;
    }

    public LPRoomListener.LPRoomCustomPageListener getCustomPageListener() {
        return customPageListener;
    }

    public void setShopProductCallback(ShopProductCallback callback) {
        shopProductCallback = callback;
    }

    public ShopProductCallback getShopProductCallback() {
        return shopProductCallback;
    }
}
