/*
 * Requests the activation-course info from NetworkApi and reports the outcome twice: through the
 * caller's callbacks and through the loading and errorMessage LiveData. Each subscription is added
 * to disposables, which onCleared disposes, ending in-flight requests when the model is cleared.
 */
package com.ximalaya.qiqi.android.container.redemption

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.addTo
import com.talreto.common.android.lib.util.attemptGetResponseBody
import com.talreto.common.android.lib.util.composeForApi
import com.ximalaya.qiqi.android.model.info.ActivateCourseResult
import com.ximalaya.qiqi.android.network.NetworkApi
import com.ximalaya.qiqi.android.tool.HttpExceptionHandler
import io.reactivex.disposables.CompositeDisposable

/**
 * 兑换码页面ViewModel
 * 负责获取激活课程信息
 */
class RedemptionCodeViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * LiveData用于监听加载状态
     */
    val loading = MutableLiveData<Boolean>()
    
    /**
     * LiveData用于监听错误消息
     */
    val errorMessage = MutableLiveData<String>()
    
    /**
     * 获取激活课程信息
     * @param onSuccess 成功回调
     * @param onError 错误回调
     */
    fun getActivateCourseInfo(
        onSuccess: (ActivateCourseResult) -> Unit,
        onError: (String) -> Unit
    ) {
        NetworkApi.fetchActivateCourse()
            .attemptGetResponseBody()
            .composeForApi {
                // Set through the lambda given to composeForApi; both branches below reset it to
                // false.
                loading.value = true
            }
            .doOnNext { resp ->
                loading.value = false
                // A response without data counts as an error, which uses the server message or the
                // fallback text.
                if (resp.data != null) {
                    onSuccess(resp.data!!)
                } else {
                    val errorMsg = resp.message ?: "获取激活信息失败"
                    errorMessage.value = errorMsg
                    onError(errorMsg)
                }
            }
            .doOnError { e: Throwable ->
                loading.value = false
                UtilLog.e(TAG, "getActivateCourseInfo error: $e")
                // Every thrown error gets this fixed text whatever its cause, and the throwable
                // itself is then passed to HttpExceptionHandler.
                val errorMsg = "网络请求失败"
                errorMessage.value = errorMsg
                onError(errorMsg)
                HttpExceptionHandler.handleHttpException(e)
            }
            .doOnSubscribe { it.addTo(disposables) }
            .subscribe({}, {})
    }

    /**
     * 订阅管理
     */
    private val disposables = CompositeDisposable()

    /**
     * 清理资源
     */
    override fun onCleared() {
        super.onCleared()
        // Disposing cancels any request still running, so its callbacks do not fire after the
        // model is cleared.
        disposables.dispose()
    }

    companion object {
        private const val TAG = "RedemptionCodeViewModel"
    }
}
