package com.ximalaya.ting.android.shareservice.base;

import com.tencent.tauth.IUiListener;

/**
 * Lets the page that started a QQ share hand the SDK's activity result to the share's listener.
 */
public interface ISDKShareLifeCycleListener {
    void setTencentIUIListener(IUiListener listener);
}
