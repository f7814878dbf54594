/*
 * QDownload startup task that initializes the QDownload library with its own logging disabled. The
 * two debug lines around the call show whether init was entered and whether it returned.
 */
package com.ximalaya.qiqi.android.startup

import android.content.Context
import com.talreto.common.android.lib.util.UtilLog
import com.galtefen.android.download.QDownload
import com.galtefen.startup.QStartup

/** QDownload初始化 */
class QDownloadStartup : QStartup<String?>() {
    private val logTag: String = "InitQDownload"

    override fun isReady(): Boolean = false

    override fun isEnabled(): Boolean = false

    override fun create(context: Context): String {
        initQDownload(context)
        return QDownloadStartup::class.java.simpleName
    }

    private fun initQDownload(context: Context) {
        UtilLog.d(logTag, "-----initQDownload 000")
        QDownload.init(context, enableLog = false)
        UtilLog.d(logTag, "-----initQDownload 111")
    }
}
