/*
 * Provides RxJava helpers for click handling and Retrofit calls. The click helpers turn a view's
 * click stream into debounced or throttled callbacks. For API calls, attemptGetResponseBody maps a
 * Response to its body or throws one of the WK exceptions, composeForApi runs work on the io
 * scheduler and delivers results on the main thread, and retryWhenError adds a retry handler from
 * UtilNetwork. In the Observable path, business and HTTP errors are also reported to the handler
 * set through setRxJavaBusinessErrorHandler.
 */
package com.talreto.common.android.lib.util

import android.view.View
import com.jakewharton.rxbinding3.view.clicks
import com.talreto.common.android.lib.exception.WKApiException
import com.talreto.common.android.lib.exception.WKApiRetryException
import com.talreto.common.android.lib.exception.WKTokenExpiredException
import com.talreto.common.android.lib.network.ResponseInfo
import com.talreto.common.android.lib.network.UtilNetwork
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import retrofit2.Response
import java.util.concurrent.TimeUnit

object UtilRxJava {

    fun debounce(view: View, onClick: (view: View) -> Unit, timeout: Long = 1000L) {
        // A click is emitted only once timeout ms pass with no further click, so in a burst only
        // the last click runs onClick, one timeout after it.
        view.clicks().debounce(timeout, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).doOnNext {
            UtilLog.d("debounce", "-----onClick")
            onClick.invoke(view)
        }.subscribe()
    }

    /**
     * 点击防抖（单位：1000毫秒）
     * Note：
     * 1、需要调用在 destroy 釋放
     *  override fun onDestroyView() {
     *      super.onDestroyView()
     *      compositeDisposable?.clear()
     *  }
     */
    fun setOnClickThrottleFirst(
        view: View,
        compositeDisposables: CompositeDisposable,
        onClick: (view: View) -> Unit,
        timeout: Long = 1000L
    ) {
        // The first click passes and further clicks within timeout ms are dropped. The
        // subscription is handed to compositeDisposables, which is cleared on destroy.
        view.clicks().throttleFirst(timeout, TimeUnit.MILLISECONDS)
            .doOnSubscribe { compositeDisposables.add(it) }
            .doOnNext {
                UtilLog.d("setOnClickThrottleFirst", "-----onClick")
                onClick.invoke(view)
            }.subscribe()
    }

}

/**
 * Once this subscription is added, disposing or clearing the composite also disposes it.
 */
fun Disposable.addTo(compositeDisposable: CompositeDisposable) {
    compositeDisposable.add(this)
}

fun <T : Any> Single<Response<T>>.attemptGetResponseBody(): Single<T> {
    return this
            .map { response ->
                if (response.isSuccessful) {
                    // A successful response with no body still becomes an error.
                    return@map response.body() ?: throw WKApiException(message = "response.body() is null")
                }

                // Reading the error body as a string consumes it; a missing error body becomes a
                // WKApiException with no HTTP code.
                val responseBodyString = response.errorBody()?.string() ?: throw WKApiException(message = "response.errorBody() is null")

                val code = response.code()
                val errorMessage = UtilNetwork.getErrorMsg(code, responseBodyString)

                // 401 becomes WKTokenExpiredException; every other code becomes WKApiException
                // with the parsed message and codeRet.
                if (code == 401) {
                    throw WKTokenExpiredException(code, errorMessage)
                }
                throw WKApiException(code, errorMessage, codeRet = UtilNetwork.getErrorCode(responseBodyString))
            }
}

/**
 * The inner subscribeOn(io) runs the source on the io scheduler. The outer subscribeOn(main) makes
 * the doOnSubscribe callback run on the main thread, and observeOn delivers results there too.
 */
fun <T> Single<T>.composeForApi(doOnSubscribe: () -> Unit = {}): Single<T> {
    return this
            .subscribeOn(Schedulers.io())
            .doOnSubscribe { doOnSubscribe.invoke() }
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
}

/**
 * A null tag is passed on as an empty string; the Single form retries up to 3 times by default,
 * and the Observable form below retries once.
 */
fun <T> Single<T>.retryWhenError(tag: String? = null, maxRetries: Int = 3, retryDelayMillis: Int = 1000, needPrint: Boolean = true): Single<T> {
    return this.retryWhen(UtilNetwork.generateFlowableRetryWhenHandler.invoke(tag ?: "", maxRetries, retryDelayMillis, needPrint))
}

// endregion

private var businessHandler: BusinessErrorHandler? = null

/**
 * Only one handler is kept, and a later call replaces it. Until the first call, none of the
 * business or HTTP error callbacks run.
 */
fun setRxJavaBusinessErrorHandler(businessErrorHandler: BusinessErrorHandler) {
    businessHandler = businessErrorHandler
}

// region ObservableExtension
fun <T> Observable<T>.subscribeEmpty(): Disposable {
    // Every item, error and completion is ignored.
    return this.subscribe({ }, { }, { })
}

fun <T : Any> Observable<Response<T>>.attemptGetResponseBody(tag: String? = null): Observable<T> {
    return this.map { response ->
        UtilLog.d("UtilRxJava", "-----attemptGetResponse $response")
        if (response.isSuccessful) {
            val responseBody = response.body() ?: throw WKApiException(message = "response.body() is null", tag = tag)
            // Only ResponseInfo bodies are inspected; any other successful body passes through
            // unchanged.
            if (responseBody is ResponseInfo<*>) {
                UtilLog.d("UtilRxJava", "-----errorInfo ${responseBody.error}")

                // An error object or a ret of -1 marks a business failure even when HTTP
                // succeeded.
                if (responseBody.error != null || responseBody.ret == -1) {

                    try {
                        // Exceptions from the handler are swallowed, so the checks below still
                        // decide the result.
                        businessHandler?.handleBusinessError(response.raw().request.url.toString(), responseBody)
                    } catch (error: Throwable) {
                    }

                    // (?) 同样传到 onError 统一处理
                    if (responseBody.error?.code == 2046) {
                        throw WKApiRetryException(responseBody.statusCode, responseBody.error?.message)
                    }

                    if (responseBody.error?.code == UtilNetwork.FineLibErrorCode.NotLoginError.code) {
                        throw WKTokenExpiredException(responseBody.statusCode, responseBody.error?.message)
                    }

                    // This error code is let through as a normal result, after the handler has
                    // already been told about it.
                    if (responseBody.error?.code == UtilNetwork.FineLibErrorCode.LoginWithoutVerifyError.code) {
                        return@map responseBody
                    }
                    // The code falls back from ret to statusCode, the message from message to
                    // error.message to an empty string, and the detail code from code to
                    // error.code.
                    throw WKApiException(
                            responseBody.ret ?: responseBody.statusCode,
                            responseBody.message
                                    ?: responseBody.error?.message ?: "",
                            responseBody.code
                                    ?: responseBody.error?.code
                    )
                }
            }
            return@map responseBody
        }

        val responseBodyString = response.errorBody()?.string()

        try {
            // The handler runs before the null check, so a null error body reaches it as the
            // string "null" through toString.
            businessHandler?.handleHttpError(response.raw().request.url.toString(), response.code(), responseBodyString.toString())
        } catch (error: Throwable) {
        }

        if (responseBodyString == null) {
            throw WKApiException(message = "response.errorBody() is null", tag = tag)
        }

        val code = response.code()
        val errorMessage = UtilNetwork.getErrorMsg(code, responseBodyString)

        if (code == 401) {
            throw WKTokenExpiredException(code, errorMessage)
        }
        throw WKApiException(code, errorMessage, codeRet = UtilNetwork.getErrorCode(responseBodyString), tag = tag)
    }
}

fun <T> Observable<T>.composeForApi(doOnSubscribe: () -> Unit = {}): Observable<T> {
    return this
            .subscribeOn(Schedulers.io())
            .doOnSubscribe { doOnSubscribe.invoke() }
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
}

fun <T> Observable<T>.retryWhenError(tag: String? = null, maxRetries: Int = 1, retryDelayMillis: Int = 1000, needPrint: Boolean = true): Observable<T> {
    return this.retryWhen(UtilNetwork.generateObservableRetryWhenHandler.invoke(tag ?: "", maxRetries, retryDelayMillis, needPrint))
}
// endregion
