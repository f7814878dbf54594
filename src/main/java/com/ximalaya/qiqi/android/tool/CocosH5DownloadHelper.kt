/*
 * Caches Cocos H5 resources on disk and serves them back to the WebView. downloadResources walks a
 * resource list, skips URLs already cached and starts downloads into the cocos_h5 folder under the
 * app cache directory, and the callback then stores each resource's row. shouldInterceptRequest
 * strips a requested URL, finds its row and file through findBean and findLocalFile, and answers
 * with the local file. All lookups share one lazily opened DAO, so each entry point calls initDao
 * first, and both downloading and interception are gated by isOfflineEnabled.
 */
package com.ximalaya.qiqi.android.tool

import com.talreto.common.android.lib.util.UtilLog
import com.galtefen.android.download.QDownload
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.ximalaya.qiqi.android.MainApplication
import com.ximalaya.ting.android.xmccmanager.utils.XMFileUtils
import com.ximalaya.ting.kid.data.database.greendao.CocosH5DownloadResourceBeanDao
import com.ximalaya.ting.kid.data.database.model.CocosH5DownloadResourceBean
import com.ximalaya.ting.kid.data.database.model.DownloadResourceInfo
import java.io.File
import java.io.FileInputStream
import java.util.LinkedHashMap
import account2.AccountManager
import com.ximalaya.ting.kid.data.database.DatabaseHelper
import kotlinx.coroutines.GlobalScope
import config.ConfigStore

/**
 * cocos下载帮助类
 */
object CocosH5DownloadHelper {

    //cocos资源表
    private var dao: CocosH5DownloadResourceBeanDao? =
        null

    /**
     * Used by the download callback to write rows; null until initDao has succeeded.
     */
    @JvmStatic
    fun getDao() = dao

    /**
     * Opens the DAO once from the database of the current account and active child; if no database
     * is obtained, dao stays null and the next call retries.
     */
    fun initDao() {
        if (dao != null) {
            return
        }
        val appContext = MainApplication.Companion.getInstance()
        val accountManager = AccountManager.getInstance()
        val daoSession = DatabaseHelper.obtain(
            appContext,
            accountManager.getCurrentAccount(),
            accountManager.getActiveChild()
        )?.getDaoSession()
        dao = daoSession?.getCocosH5DownloadResourceBeanDao()
    }


    /**
     * Deletes every row and then the whole cocos_h5 folder, so all lookups miss until resources
     * are downloaded again.
     */
    fun clearCache(){
        initDao()
        val daoTmp = dao
        daoTmp?.deleteAll()
        val localFile = File(MainApplication.Companion.getInstance().cacheDir, "cocos_h5")
        if (localFile.exists()) {
            XMFileUtils.deleteFileOrDir(localFile.absolutePath)
        }
    }

    /**
     * 下载cocos资源文件
     */
    fun downloadResources(downloadResourceInfo: DownloadResourceInfo?) {
        if (downloadResourceInfo == null) {
            return
        }
        //开关判断
        if (!isOfflineEnabled()) {
            return
        }

        initDao()
        // 创建路径
        val cachePath = File(MainApplication.Companion.getInstance().cacheDir, "cocos_h5")
        if (!cachePath.exists()) {
            cachePath.mkdirs()
        }
        //下载cocos依赖资源
        downloadResourceInfo.resources?.forEach {
            // A resource counts as cached only when both its row and its file exist, so a row
            // whose file is gone gets downloaded again.
            val url = stripUrlQuery(it.resourceUrl)
            val localFile = findLocalFile(url)
            if (localFile == null) {
                startDownload(cachePath, it)
            }
        }
    }

    /**
     * Exact match on the stored URL, so callers must pass an already stripped URL; unique()
     * expects at most one matching row.
     */
    fun findBean(resourceUrl: String?): CocosH5DownloadResourceBean? {
        if (resourceUrl == null || resourceUrl.isBlank()) {
            return null
        }
        initDao()
        val daoTmp = dao ?: return null
        val queryBuilder = daoTmp.queryBuilder()
        return queryBuilder?.where(
            CocosH5DownloadResourceBeanDao.Properties.resourceUrl.eq(
                resourceUrl
            )
        )?.build()?.unique()
    }

    fun findLocalFile(resourceUrl: String?): File? {
        //数据检查
        if (resourceUrl == null || resourceUrl.isBlank()) {
            return null
        }

        //实例初始化
        initDao()

        //数据判断
        val cocosH5DownloadResourceBean = findBean(resourceUrl) ?: return null
        //数据检查
        val beanUrl = cocosH5DownloadResourceBean.resourceUrl
        if (beanUrl == null || beanUrl.isBlank()) {
            return null
        }
        //文件判断
        val fileName = getFileName(beanUrl)
        if (fileName == null || fileName.isBlank()) {
            return null
        }
        val cachePath = File(MainApplication.Companion.getInstance().cacheDir, "cocos_h5")
        val localFile = File(cachePath, fileName)
        if (localFile.exists()) {
            return localFile
        }
        return null
    }

    /**
     * Cuts at the first '?' and then at the first '#', e.g. "cdn/res/main.js?v=2#a" becomes
     * "cdn/res/main.js"; null or blank gives an empty string, which every lookup treats as a miss.
     */
    fun stripUrlQuery(url: String?): String {
        if (url == null || url.isBlank()) {
            return ""
        }
        return if (url.contains("?") || url.contains("#")) {
            url.substringBefore('?').substringBefore('#')
        } else {
            url
        }
    }

    /**
     * 拦截cocos H5的网络请求
     */
    fun shouldInterceptRequest(url : String) : WebResourceResponse?{

        if (!isOfflineEnabled()) {
            return null
        }
        //命中线下资源
        val strippedUrl = stripUrlQuery(url)
        val localFile = findLocalFile(strippedUrl)
        if(localFile != null && localFile.exists()){

            //判空
            val cocosH5DownloadResourceBean = findBean(strippedUrl)
            if(cocosH5DownloadResourceBean == null) return null
            val resourceUrl = cocosH5DownloadResourceBean?.resourceUrl
            if(resourceUrl == null || resourceUrl.isBlank()) return null
            val mimeType = cocosH5DownloadResourceBean?.mimeType
            if(mimeType == null || mimeType.isBlank()) return null

            UtilLog.d("CocosH5DownloadHelper","离线资源匹配成功:$url ${localFile.absolutePath}")

            try {
                // The wildcard CORS header lets pages from any origin read the served file.
                val headers: Map<String, String> = LinkedHashMap()
                (headers as LinkedHashMap<String, String>).put("Access-Control-Allow-Origin", "*")
                // Streams the cached file with status 200 and UTF-8; if opening it throws, null is
                // returned and the request goes to the network.
                return WebResourceResponse(
                    cocosH5DownloadResourceBean.mimeType, "UTF-8",
                    200, "OK", headers,
                    FileInputStream(localFile)
                )
            }catch (e : Exception){
                e.printStackTrace()
            }
        }
        return null
    }


    /**
     * A MIME type is required because interception can't answer without one. The full URL, query
     * included, is fetched, but the file is named from the stripped URL to match findLocalFile.
     */
    fun startDownload(cachePath: File,download: CocosH5DownloadResourceBean) {
        UtilLog.d("CocosH5DownloadHelper","startDownload download = $download")
        val resourceUrl = download.resourceUrl
        val mimeType = download.mimeType
        if (mimeType == null || mimeType.isBlank()) {
            return
        }
        if (resourceUrl == null || resourceUrl.isBlank()) {
            return
        }
        val fileName = getFileName(stripUrlQuery(resourceUrl))
        if (fileName == null || fileName.isBlank()) {
            return
        }
        val file = File(cachePath, fileName)
        QDownload.download(GlobalScope, resourceUrl, file, CocosH5DownloadCallback(resourceUrl, download))
            .start(true)
    }



    /**
     * Text after the last '/', e.g. "cdn/res/main.js" gives "main.js"; no slash gives null and a
     * trailing slash an empty name, both rejected by callers.
     */
    fun getFileName(downloadUrl: String?): String? {
        if (downloadUrl == null || downloadUrl.isBlank()) {
            return null
        }
        val idx = downloadUrl.lastIndexOf("/")
        if (idx < 0) {
            return null
        }
        return downloadUrl.substring(idx + 1)
    }

    /**
     * Remote switch EnableCocosH5Offline in group SDKControl, with true passed as the fallback
     * argument.
     */
    fun isOfflineEnabled(): Boolean {
        return ConfigStore.getInstance().getBoolean("SDKControl", "EnableCocosH5Offline", true)
    }

}
