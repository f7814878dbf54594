/*
 * Extends the download library's task callback with a preparation step and a failure report keyed
 * by track id.
 */
package com.ximalaya.ting.kid.domain.service.listener;

import androidx.annotation.NonNull;

import com.ximalaya.download.android.IDownloadModel;
import com.ximalaya.download.android.IDownloadTaskCallback;

public interface IKidDownloadTaskCallback extends IDownloadTaskCallback {
    void onPrepare(@NonNull IDownloadModel iDownloadModel);

    void onPrepareError( long trackId);
}
