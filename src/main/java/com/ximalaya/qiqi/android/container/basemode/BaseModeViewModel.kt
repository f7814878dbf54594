/*
 * Fetches the base mode info with an asynchronous HTTP GET, parses the JSON body inside the
 * network callback, and then posts the outcome to the main looper. On the main thread it updates
 * the observable info and calls the caller's success or error lambda. Because all results go
 * through the main-thread handler, clearing the view model removes pending posts so no late
 * callback runs.
 */
package com.ximalaya.qiqi.android.container.basemode

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.talreto.common.android.lib.network.QHttpClient
import com.talreto.common.android.lib.util.UtilGson
import com.google.gson.reflect.TypeToken
import com.ximalaya.qiqi.android.model.DataResponse
import com.ximalaya.qiqi.android.startup.HttpClientStartup
import com.ximalaya.qiqi.android.tool.HttpExceptionHandler
import io.reactivex.disposables.CompositeDisposable
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

class BaseModeViewModel : ViewModel() {
    companion object

    private val disposables = CompositeDisposable()
    private val baseModeInfo = MutableLiveData<BaseModeInfo>()
    /**
     * Results are posted through this main-looper handler because LiveData.value may only be set
     * on the main thread, and the caller's lambdas also expect it.
     */
    private val mainHandle by lazy { Handler(Looper.getMainLooper()) }

    val _baseModeInfo: MutableLiveData<BaseModeInfo>
        get() = baseModeInfo

    fun loadBaseModeInfo(
        refresh: Boolean,
        onPreExecute: () -> Unit,
        onSuccess: (BaseModeInfo) -> Unit,
        onError: (Throwable) -> Unit
    ) {
        // Runs on the caller's thread before the request is sent.
        onPreExecute()
        // Written by the response callback and read later in the posted runnable.
        var result: DataResponse<BaseModeInfo>? = null

        val url = HttpClientStartup.getBaseUrl() + "/qqx/frontpage/base/info"
        QHttpClient.getAsync(url, null, object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                mainHandle.post {
                    onError(e)
                    HttpExceptionHandler.handleHttpException(e)
                }
            }

            override fun onResponse(call: Call, response: Response) {
                // A blank body or a parse failure leaves result null, which is reported through
                // onError.
                runCatching {
                    val body = response.body?.string()
                    if (body.isNullOrBlank().not()) {
                        val block = object : TypeToken<DataResponse<BaseModeInfo>>() {}
                        result = UtilGson.fromJson(body, block.type)
                    }
                }.onFailure {
                    it.printStackTrace()
                }

                // Three outcomes: data present updates the LiveData and calls onSuccess; a parsed
                // response with null data sets the LiveData to null and calls onError; a null
                // result calls only onError.
                mainHandle.post {
                    if (result != null) {
                        baseModeInfo.value = result!!.data
                        result!!.data?.let(onSuccess)
                    }
                    if (result?.data == null) {
                        onError(IllegalStateException("Empty base mode info response"))
                    }
                }
            }
        })
    }

    override fun onCleared() {
        super.onCleared()
        disposables.dispose()
        // Drops results still queued, so no lambda fires after the view model is cleared.
        mainHandle.removeCallbacksAndMessages(null)
    }
}
