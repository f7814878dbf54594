package com.ximalaya.ting.android.shareservice.base;

/**
 * Told once how a share ended.
 */
public interface IShareResultCallBack {
    void onShareFail(ShareFailMsg shareFailMsg);

    void onShareSuccess();
}
