/*
 * Turns Retrofit calls into coroutine flows and adds chainable operators for retry, completion,
 * per-item and error callbacks. getFlow runs the request on the IO dispatcher, and
 * attemptGetResponseBody turns each Response into its body or into a QApiException. doOnError
 * calls the caller's callback first and then the global error handler. businessHandler and
 * errorHandler are module-wide state shared by every flow, so they take effect only for flows
 * collected after the setters run.
 */
package com.talreto.common.android.lib.util

import com.talreto.common.android.lib.exception.QApiException
import com.talreto.common.android.lib.exception.QException
import com.talreto.common.android.lib.network.UtilNetwork
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.retryWhen
import retrofit2.Response

/**
 * 超过重试
 * @param times Int
 * @param delayMillis Long
 * @return Flow<T>
 */
fun <T> Flow<T>.doRetry(times: Int = 1, delayMillis: Long = 1000): Flow<T> {
    // attempt starts at 0, so with delayMillis 1000 the waits are 1000 ms, then 2000 ms, and so
    // on. The delay runs before the check, so the final failure is also reported only after a
    // wait.
    return this.retryWhen { cause, attempt ->
        delay((1 + attempt) * delayMillis)
        // The default times = 1 allows one retry, which means at most two runs in total.
        attempt < times
    }
}

/**
 * 完成时
 * @param bloc () -> Unit
 * @return Flow<T>
 */
fun <T> Flow<T>.doOnComplete(bloc: () -> Unit): Flow<T> {
    // onCompletion fires on normal end, on error and on cancellation; the cause is ignored here.
    return this.onCompletion { bloc.invoke() }
}

/**
 * 下一步
 * @param bloc suspend (T) -> Unit
 * @return Flow<T>
 */
fun <T> Flow<T>.doOnNext(bloc: suspend (T) -> Unit): Flow<T> {
    // bloc runs before each value is passed downstream.
    return this.onEach { model ->
        bloc.invoke(model)
    }
}

/**
 * 失败时做处理
 * @param bloc Function1<Throwable, Unit>
 * @return Flow<T>
 */
fun <T> Flow<T>.doOnError(bloc: Function1<Throwable, Unit>): Flow<T> {
    // catch only sees exceptions from upstream operators. After it, the flow ends without emitting
    // anything more. If bloc throws, catchException is skipped.
    return this.catch {
        bloc.invoke(it)
        catchException(it)
    }
}

/**
 * 获取flow
 * @param request suspend () -> Response<T>?
 * @return Flow<T>
 */
fun <T> getFlow(request: suspend () -> Response<T>?) = flow {
    // A null Response becomes a QException, which flows into the same error path as HTTP failures.
    val any = request() ?: throw QException(message = "response is null")
    this.emit(any)
}.attemptGetResponseBody().flowOn(Dispatchers.IO)

/**
 * 异常捕获
 * @receiver Flow<Response<T>>
 * @return Flow<T>
 */
fun <T> Flow<Response<T>>.attemptGetResponseBody(): Flow<T> {
    // The wrapper maps each Response to its body without buffering, and it throws instead of
    // emitting when the response is unusable.
    return object : Flow<T> {
        override suspend fun collect(collector: FlowCollector<T>) {
            this@attemptGetResponseBody.collect(
                object : FlowCollector<Response<T>> {
                    override suspend fun emit(value: Response<T>) {
                        val response = value
                        if (!response.isSuccessful) {
                            val responseCode = response.code()
                            // When a business handler is set, the error body is never read. The
                            // message comes from handleHttpError, or is empty if that returns
                            // null.
                            if (businessHandler != null) {
                                val url = response.raw().request.url.toUrl().toString()
                                throw QApiException(responseCode, businessHandler?.handleHttpError(
                                    url,
                                    responseCode,
                                    response.message()
                                )?:"")
                            } else {
                                // The raw error text is parsed by UtilNetwork for both the message
                                // and a business code. A missing error body throws with a null
                                // code.
                                val resultString = response.errorBody()?.string()
                                    ?: throw QApiException(
                                        null,
                                        "response.errorBody() is null"
                                    )
                                throw QApiException(
                                    responseCode,
                                    UtilNetwork.getErrorMsg(responseCode, resultString),
                                    UtilNetwork.getErrorCode(resultString)
                                )
                            }
                        }
                        // A successful response with no body, such as a 204 response, is treated
                        // as an error.
                        val body = response.body()
                            ?: throw QApiException(null, "response.body() is null")
                        val url = response.raw().request.url.toUrl().toString()
                        // This check runs before emit, so an exception thrown here stops the body
                        // from reaching the collector.
                        businessHandler?.handleBusinessError(url, body)
                        collector.emit(body)
                    }
                }
            )
        }
    }
}

/**
 * 全局捕获异常
 * @param e Throwable
 */
private fun catchException(e: Throwable) {
    // A failure inside the handler is caught so that it cannot replace the original error, which
    // is still printed below.
    try {
        errorHandler?.handleError(e)
    } catch (ex: Throwable) {
        ex.printStackTrace()
    }
    e.printStackTrace()
}

/**
 * Plain top-level vars with no synchronization; the last call to a setter wins.
 */
private var businessHandler: BusinessErrorHandler? = null
private var errorHandler: FlowErrorHandler? = null

fun setBusinessErrorHandler(handler: BusinessErrorHandler) {
    businessHandler = handler
}

fun setErrorHandler(handler: FlowErrorHandler) {
    errorHandler = handler
}
