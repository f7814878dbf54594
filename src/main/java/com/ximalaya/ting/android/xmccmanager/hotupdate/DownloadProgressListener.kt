/*
 * Forwards one bundle's download events to XMCCManager.preLoadProgress, tagged with the bundle's
 * url, name and version.
 */
package com.ximalaya.ting.android.xmccmanager.hotupdate

import com.ximalaya.ting.android.xmccmanager.XMCCManager
import com.ximalaya.ting.android.xmccmanager.XMCCNetworkInterface
import com.ximalaya.ting.android.xmccmanager.bean.BundleDetailInfo

class DownloadProgressListener(private val info: BundleDetailInfo) : XMCCNetworkInterface.DownloadListener {
    /**
     * Success sends status 2 with the saved path and failure sends 3 with the error. Progress is
     * fixed at 0 for both.
     */
    override fun onDownloadFinish(success: Boolean, savePath: String, error: String) {
        if(success){
            XMCCManager.getInstance().preLoadProgress(info.url,info.bundleName,info.version,0f,2,savePath)
        } else {
            XMCCManager.getInstance().preLoadProgress(info.url,info.bundleName,info.version,0f,3,error)
        }
    }

    override fun onProgressChange(progress: Float) {
        // Progress updates use status 1 with an empty message.
        XMCCManager.getInstance().preLoadProgress(info.url,info.bundleName,info.version,progress,1,"")
    }
}
