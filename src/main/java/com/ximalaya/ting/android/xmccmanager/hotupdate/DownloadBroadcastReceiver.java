package com.ximalaya.ting.android.xmccmanager.hotupdate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ximalaya.ting.android.xmccmanager.XMCCManager;
import com.ximalaya.ting.android.xmccmanager.bean.BundleDetailInfo;

/**
 * Runs the bundle downloads that the hot update asks for by broadcast ("data": the bundle); the
 * progress and result go back through DownloadProgressListener to XMCCManager.preLoadProgress.
 */
public class DownloadBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        BundleDetailInfo info = intent == null ? null : intent.getParcelableExtra("data");
        if (info == null) {
            return;
        }
        XMCCManager.getInstance().downloadFile(info, new DownloadProgressListener(info));
    }
}
