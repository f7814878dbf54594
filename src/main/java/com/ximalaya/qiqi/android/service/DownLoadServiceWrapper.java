/*
 * Extends TingDownloadService and keeps the HttpClient passed to its constructor in a field;
 * checkUpdate takes the current version, an info map and a callback.
 */
package com.ximalaya.qiqi.android.service;

import com.ximalaya.ting.kid.data.web.internal.http.HttpClient;
import com.ximalaya.ting.kid.domain.service.TingDownloadService;
import com.ximalaya.ting.kid.domain.service.TingService;

import java.util.Map;

public class DownLoadServiceWrapper extends TingDownloadService {

    public  static final String TAG = "DownLoadServiceWrapper";

    private HttpClient httpClient;



    public DownLoadServiceWrapper(HttpClient httpClient) {
        this.httpClient = httpClient;
    }

    public void checkUpdate(String curVersion, Map<String, Object> infoMap, final TingService.Callback<Object> callback) {

    }
}
