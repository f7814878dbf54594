package com.ximalaya.ting.android.xmccmanager;

/**
 * The course engine manager's single instance. All of its work lives in
 * {@link XMCCManagerInternal}; callers reach it through {@link #getInstance()}.
 */
public class XMCCManager extends XMCCManagerInternal {
    private static final XMCCManager INSTANCE = new XMCCManager();

    private XMCCManager() {
    }

    public static XMCCManager getInstance() {
        return INSTANCE;
    }
}
