package com.ximalaya.ting.android.xmccmanager;

import com.ximalaya.ting.android.xmccmanager.bean.BundleDetailInfo;

import java.util.Map;

/**
 * Transport supplied by the host app. The manager uses download for bundle archives, and
 * requestWithUrl with "POST" and null extParams for the update check.
 */
public interface XMCCNetworkInterface {

    interface DownloadListener{
        void onProgressChange(float progress);
        void onDownloadFinish(boolean success, String errorCode, String errorDesc);
    }

    interface RequestListener{
        void onRequestFinish(boolean success, String result, String errorDesc);
    }

    /**
     * 下载文件
     */
    void download(BundleDetailInfo bundleInfo, DownloadListener downloadListener);

    /**
     * 执行请求
     * @param url 请求地址
     * @param method 请求方式
     * @param params 请求参数
     * @param extParams 控制字段
     * @param requestListener 请求回调
     */
    void requestWithUrl(String url, String method, Map<String, Object> params, Map<String, String> extParams,
                        RequestListener requestListener);
}
