/*
 * Fetches the expand-page info over the network and reports the result through callbacks supplied
 * by the caller. Each subscription goes into a CompositeDisposable that is cleared with the
 * ViewModel. A delivered response goes to handleExpandInfo, which stores any dictationVo in
 * StoreManager and calls onSuccess, or calls onError when data is null. A stream error goes to
 * handleExpandError, which logs it and calls onError.
 */
package com.ximalaya.qiqi.android.container.navigation.extend

import androidx.lifecycle.ViewModel

import com.ximalaya.qiqi.android.network.NetworkApi
import com.talreto.common.android.lib.network.ResponseInfo
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.addTo
import com.talreto.common.android.lib.util.attemptGetResponseBody
import com.talreto.common.android.lib.util.composeForApi
import com.ximalaya.qiqi.android.model.StoreManager
import com.ximalaya.qiqi.android.model.info.ExpandInfoBean

import io.reactivex.disposables.CompositeDisposable

class ExtendViewModel : ViewModel() {
    // RxJava 订阅管理器
    private val disposables = CompositeDisposable()

    override fun onCleared() {
        super.onCleared()
        // Clearing disposes any request still running, so its callbacks do not run after the
        // ViewModel is cleared.
        disposables.clear()
    }

    // ------------------------ 业务方法 ------------------------

    /**
     * 请求拓展页信息
     *
     * @param onPreExecute   请求开始前回调
     * @param onSuccess      请求成功回调，参数是 ExpandInfoBean
     * @param onError        请求失败回调
     */
    fun queryExpandInfo(
        onPreExecute: () -> Unit = {},
        onSuccess: (ExpandInfoBean) -> Unit = {},
        onError: () -> Unit = {}
    ) {
        // 执行网络请求
        NetworkApi.getApiService().queryExpandInfo()
            // 获取 body
            .attemptGetResponseBody()
            // 请求开始前回调
            .composeForApi {
                onPreExecute()
            }
            // 请求成功，处理返回的数据
            .doOnNext { responseInfo ->
                handleExpandInfo(onError, onSuccess, responseInfo)
            }
            // 请求失败，处理异常
            .doOnError { throwable ->
                handleExpandError(onError, throwable)
            }
            // 加入订阅管理
            .doOnSubscribe { disposable ->
                disposable.addTo(disposables)
            }
            // 订阅后请求才会发出
            .subscribe({}, {})
    }

    // ------------------------ 私有方法 ------------------------

    /**
     * 请求拓展页信息成功后处理
     */
    private fun handleExpandInfo(
        onError: () -> Unit,
        onSuccess: (ExpandInfoBean) -> Unit,
        info: ResponseInfo<ExpandInfoBean>
    ) {
        // 判断是否有数据
        (info.data as ExpandInfoBean?)?.run {
            // 推荐课程，存到全局数据中
            dictationVo?.run {
                // The recommended courses are written to shared StoreManager state before
                // onSuccess runs, so the callback can already read them there.
                StoreManager.entranceRecommendCourses().value = this
            }
            // 走出成功逻辑
            onSuccess(info.data!!)
        } ?: let {
            // 走出失败逻辑
            onError()
        }
    }

    private fun handleExpandError(
        onError: () -> Unit,
        it: Throwable
    ) {
        // The throwable is only logged; the caller's onError gets no details about the failure.
        UtilLog.e("ExtendViewModel", "----onError $it")
        // 走出失败逻辑
        onError()
    }
}
