/*
 * Fetches the hot-update config from the server and downloads in advance the bundle zips that have
 * a newer version than the one installed. fetchConfig requests and parses the config, stores the
 * raw text through setHotUpdateConfig, then passes the bundle entries to checkConfig. checkConfig
 * orders them with the IPreLoad given to init and decides for each bundle whether downloadZip
 * should start. downloadZip reports progress and the outcome to XMCCManager.preLoadProgress with
 * status 1 for progress, 2 for success and 3 for failure. init must run before fetchConfig, or no
 * zip is downloaded.
 */
package com.ximalaya.ting.android.xmccmanager.hotupdate

import com.ximalaya.ting.android.xmccmanager.XMCCManager
import com.ximalaya.ting.android.xmccmanager.XMCCManagerInternal
import com.ximalaya.ting.android.xmccmanager.XMCCNetworkInterface
import com.ximalaya.ting.android.xmccmanager.bean.BundleDetailInfo
import com.ximalaya.ting.android.xmccmanager.bean.XMCheckUpdateResponse
import com.ximalaya.ting.android.xmccmanager.utils.LogUtil
import com.ximalaya.ting.android.xmccmanager.utils.XMFileUtils

object CocosPreLoad {
    private const val TAG = "CocosPreLoad"

    /**
     * 提前下载管理接口，内部实现
     */
    private var iPreLoad: IPreLoad? = null

    /**
     * 检查配置，更新提前下载zip项目
     */
    private fun checkConfig(list: MutableList<BundleDetailInfo>?) {
        iPreLoad ?: return
        // The sorted list sets the order in which downloads are started; a null result from
        // prioritySort ends the check.
        var resultList = iPreLoad?.prioritySort(list) ?: return
        val localConfigMap = HashMap<String, BundleDetailInfo>()
        val localConfigList =
            XMCCManager.getInstance().getLocalConfigList()
        // Builds a lookup by bundle name; entries with a null or blank name are left out, and a
        // later entry with the same name replaces an earlier one.
        localConfigList?.forEach {
            if (!it.bundleName.isNullOrBlank()) {
                localConfigMap[it.bundleName!!] = it
            }
        }
        resultList.forEach { bundleInfo ->
            val oldVersion =
                XMCCManager.getInstance().getHotUpdateVersion(bundleInfo.bundleName)
            val newVersion = bundleInfo.version
            val targetFilePath =
                XMCCManager.getInstance().getCocosDownloadTargetFile(bundleInfo).absolutePath
            LogUtil.d(
                TAG,
                "checkConfig oldV:$oldVersion newV:$newVersion url:${bundleInfo.url}"
            )
            val bundleLocalConfigInfo =
                localConfigMap[bundleInfo.bundleName ?: ""]
            // A bundle found in the local config list is skipped when autoCheckUpdateWhenZipInApp
            // is off, or when needUpdate finds no update from the local config version to the
            // current hot-update version. A bundle with no local entry always goes on to the
            // version check below.
            if (bundleLocalConfigInfo != null && (!XMCCManagerInternal.autoCheckUpdateWhenZipInApp() || !XMCCManager.getInstance()
                    .needUpdate(
                        bundleLocalConfigInfo.version,
                        oldVersion
                    ))
            ) {
                LogUtil.d("CocosPreLoad", "checkConfig 本地版本不为空，且和服务端一致，无需提前下载")
            } else {
                if (XMCCManager.getInstance().needUpdate(oldVersion, newVersion)) {
                    // An existing file at the target path counts as already downloaded; its
                    // contents are not checked here.
                    if (!XMFileUtils.isFileExist(targetFilePath)) {
                        LogUtil.d(
                            TAG,
                            "checkConfig ${bundleInfo.bundleName} 本地没有压缩包"
                        )
                        downloadZip(bundleInfo)
                    } else {
                        LogUtil.d(
                            TAG,
                            "checkConfig ${bundleInfo.bundleName} 本地有压缩包"
                        )
                    }
                } else {
                    LogUtil.d(TAG, "checkConfig 没有新版本")
                }
            }
        }
    }

    /**
     * 提前下载单个bundle压缩包
     */
    private fun downloadZip(bundleInfo: BundleDetailInfo) {
        // Null fields become empty strings and are captured once, so every callback reports the
        // values the download started with.
        val downloadUrl = bundleInfo.url ?: ""
        val bundleName = bundleInfo.bundleName ?: ""
        val bundleVersion = bundleInfo.version ?: ""
        bundleInfo.isPreLoad = true
        LogUtil.d(TAG, "downloadZip 下载开始:$bundleName $downloadUrl")
        XMCCManager.getInstance().downloadFile(
            bundleInfo,
            object : XMCCNetworkInterface.DownloadListener {

                override fun onDownloadFinish(success: Boolean, path: String?, msg: String?) {
                    LogUtil.d(
                        TAG,
                        "downloadZip 下载完成:$bundleName $success $path $msg"
                    )
                    // A success flag with a null or empty path is reported as a failure, with
                    // status 3 and the listener's msg.
                    if (success && !path.isNullOrEmpty()) {
                        //下载成功
                        XMCCManager.getInstance()
                            .preLoadProgress(
                                downloadUrl,
                                bundleName,
                                bundleVersion,
                                0f,
                                2,
                                path
                            )
                    } else {
                        //下载失败
                        XMCCManager.getInstance()
                            .preLoadProgress(
                                downloadUrl,
                                bundleName,
                                bundleVersion,
                                0f,
                                3,
                                msg
                            )
                    }
                }

                override fun onProgressChange(progress: Float) {
                    // Each progress event is forwarded with status 1 and an empty message, next to
                    // the log line.
                    XMCCManager.getInstance()
                        .preLoadProgress(
                            downloadUrl,
                            bundleName,
                            bundleVersion,
                            progress,
                            1,
                            ""
                        )
                    LogUtil.d(TAG, "downloadZip 下载进度:$bundleName $progress")
                }
            })
    }

    /**
     * 更新配置，检查提前下载项目
     */
    @JvmOverloads
    fun fetchConfig(callback: (() -> Unit)? = null) {
        // When preloading is disabled, nothing is requested and the callback is never invoked.
        if (!XMCCManager.getInstance().preLoadEnable()) {
            LogUtil.d("CocosPreLoad", "fetchConfig preload closed")
            return
        }
        val url = XMCCManager.getInstance().getCheckUpdateUrl()
        val params = XMCCManager.getInstance().getCheckUpdateParams()
        LogUtil.d(TAG, "fetchConfig url:$url")
        XMCCManager.getInstance().requestHotUpdateConfig(url, params) { result, config, msg ->
            LogUtil.d(TAG, "fetchConfig result:$result config:$config")
            // Any failure from here on ends the handler quietly, so the callback runs only when
            // the config was fetched, parsed and held at least one bundle.
            if (!result) return@requestHotUpdateConfig
            if (config.isNullOrEmpty()) return@requestHotUpdateConfig
            val response: XMCheckUpdateResponse? =
                XMCCManager.getInstance().getXMCheckUpdateResponse(config)
            val data: MutableList<BundleDetailInfo>? = response?.data
            if (data.isNullOrEmpty()) return@requestHotUpdateConfig
            // The config is saved before checkConfig runs, so it is kept even when no IPreLoad is
            // set and nothing is downloaded.
            XMCCManager.getInstance().setHotUpdateConfig(config)
            checkConfig(data)
            callback?.invoke()
        }
    }

    /**
     * 初始化
     *       iPreLoad: 提前下载管理接口，内部实现
     */
    fun init(
        iPreLoad: IPreLoad
    ) {
        // Calling init again replaces the earlier implementation for all later checks.
        this.iPreLoad = iPreLoad
    }
}
