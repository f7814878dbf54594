/*
 * Download callback for one Cocos H5 resource: on success, if the file is on disk, it saves the
 * resource's row so later lookups find it; on failure it only logs the URL.
 */
package com.ximalaya.qiqi.android.tool

import com.talreto.common.android.lib.util.UtilLog
import com.ximalaya.ting.kid.data.database.model.CocosH5DownloadResourceBean
import hb.DownloadCallback
import java.io.File

class CocosH5DownloadCallback(
    private val resourceUrl: String,
    private val bean: CocosH5DownloadResourceBean
) : DownloadCallback() {

    override fun downloadSucceed(file: File) {
        super.downloadSucceed(file)
        UtilLog.d("CocosH5DownloadHelper", "下载success:" + file.absolutePath)
        if (file.exists()) {
            // Stored without query or fragment, because every lookup searches by the stripped URL.
            bean.resourceUrl = CocosH5DownloadHelper.stripUrlQuery(bean.resourceUrl)
            CocosH5DownloadHelper.getDao()?.insertOrReplace(bean)
        }
    }

    override fun failed(throwable: Throwable) {
        super.failed(throwable)
        UtilLog.d("CocosH5DownloadHelper", "下载失败$resourceUrl")
    }
}
