package com.ximalaya.ting.android.interactiveplayerengine;

import com.ximalaya.ting.android.interactiveplayerengine.model.Screen;

import java.io.File;

import okhttp3.OkHttpClient;

public interface CacheConfigImpl {
    /**
     * 获取ok http client
     *
     * @return
     */
    OkHttpClient getOkHttpClient();

    /**
     * 获取缓存文件存放目录地址
     *
     * @return 缓存目录地址
     */
    File getCacheDirectory();

    /**
     * 本地url与缓存本地资源绑定，以获得唯一键名
     *
     * @param url
     * @return 缓存后获取唯一键名
     */
    String hashKeyForDisk(String url);

    /**
     * * 返回缓存最大数字
     *
     * @return 缓存最大数字
     */
    int getCacheMaxSize();

    /**
     * 获取某个页面需要下载的资源文件
     *
     * @param screen 一个页面
     * @return 资源文件网络url集合
     */
    String[] getScreenResourceUrl(Screen screen);
}
