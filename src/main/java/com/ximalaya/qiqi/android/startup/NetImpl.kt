/*
 * Provides the network side of the offline H5 service. requestConfig fetches the offline config
 * for one fixed package through the app's API client and reports ConfigOk or ConfigFail. preloadH5
 * queues a download in CocosDownloadManager and turns its callbacks into DownloadOk or
 * DownloadFail. Results reach the caller only through the passed result function, and a successful
 * response with null data invokes nothing.
 */
package com.ximalaya.qiqi.android.startup

import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.attemptGetResponseBody
import com.talreto.common.android.lib.util.composeForApi
import com.albera.xmdisney.module.CocosDownloadManager
import com.albera.xmdisney.module.model.PreDownloadBean
import com.galtefen.android.h5offline.bean.ConfigFail
import com.galtefen.android.h5offline.bean.ConfigOk
import com.galtefen.android.h5offline.bean.DownloadFail
import com.galtefen.android.h5offline.bean.DownloadOk
import com.galtefen.android.h5offline.bean.Result
import com.ximalaya.qiqi.android.network.NetworkApi
import hb.DownloadCallback
import offline.H5OfflineService
import java.io.File

class NetImpl : H5OfflineService {
    override fun requestConfig(result: (Result) -> Unit) {

        NetworkApi.fetchOfflineResponse("com.galtefen.english").attemptGetResponseBody()
            .composeForApi()
            .doOnNext {
                UtilLog.d("InitH5Offline","请求成功")
                // When data is null the callback is skipped, so the caller gets neither ConfigOk
                // nor ConfigFail.
                it.data?.let { d ->
                    result.invoke(ConfigOk(d))
                }
            }.doOnError {
                UtilLog.d("InitH5Offline","请求失败$it")
                // The empty error lambda in subscribe consumes the error after this runs, so
                // RxJava does not rethrow it as an unhandled error.
                result.invoke(ConfigFail(it))
            }
            .doOnSubscribe {
                // no-op
            }.subscribe({}, {})
    }

    override fun preloadH5(url: String, targetFile: File, result: (Result) -> Unit) {
        // The priority is looked up by the same "h5Preload" tag that the bean is created with.
        val priorityLevel = CocosDownloadManager.getPriorityLevel("h5Preload")

        val bean = PreDownloadBean("h5Preload", url, targetFile, priorityLevel, object : DownloadCallback() {

            // Preemption by another task is reported as a failure so that the caller still gets a
            // result.
            override fun cancel() {
                super.cancel()
                UtilLog.d("InitH5Offline","下载被抢占"+url)
                result.invoke(DownloadFail(IllegalStateException("preempted")))
            }

            override fun downloadSucceed(file: File) {
                super.downloadSucceed(file)
                UtilLog.d("InitH5Offline","下载success:${file.absolutePath}")
                result.invoke(DownloadOk(file))
            }
            override fun failed(throwable: Throwable) {
                super.failed(throwable)
                UtilLog.d("InitH5Offline","下载失败"+url)
                result.invoke(DownloadFail(throwable))
            }
        })

            val a = CocosDownloadManager.addDownloadTask(bean)
            // Only INVALID counts as a rejection, and it is reported directly. Any other result
            // asks the manager to start its queued downloads.
            if (a == CocosDownloadManager.AddDownloadTaskResult.INVALID){
                result.invoke(DownloadFail(IllegalStateException("download task rejected: $a")))
            }else{
                CocosDownloadManager.checkStartDownload()
            }

    }

}
