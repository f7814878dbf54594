package com.ximalaya.ting.android.interactiveplayerengine;

import com.ximalaya.ting.android.interactiveplayerengine.model.Screen;

/**
 * 每一次请求返回的结果都在这里封装
 */
public interface ElementCallback {
    /**
     * 成功回调
     *
     * @param screen
     */
    void success(Screen screen);

    /**
     * 失败回调
     *
     * @param msg 异常信息
     */
    void fail(String msg);
}
