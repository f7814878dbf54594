/*
 * Two retryWhen handlers, one for Flowable and one for Observable, turn each upstream error into a
 * delayed resubscription until a count passes maxRetries, then pass the error on. retryCount lives
 * in the instance and is never reset, so every subscription using the same instance shares it.
 */
package com.talreto.common.android.lib.network

import com.talreto.common.android.lib.util.UtilLog
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.functions.Function
import java.util.concurrent.TimeUnit

/** Retries a failed Flowable/Single up to [maxRetries] times, [retryDelayMillis] ms apart. */
class DefaultFlowableRetryWithDelay(
    private val maxRetries: Int,
    private val retryDelayMillis: Int,
    private val tag: String?
) : Function<Flowable<Throwable>, Flowable<*>> {

    private var retryCount = 0

    override fun apply(attempts: Flowable<Throwable>): Flowable<*> {
        return attempts.flatMap { throwable ->
            if (++retryCount <= maxRetries) {
                UtilLog.d("RetryWithDelay", "-----$tag retry $retryCount: ${throwable.message}")
                Flowable.timer(retryDelayMillis.toLong(), TimeUnit.MILLISECONDS)
            } else {
                Flowable.error<Any>(throwable)
            }
        }
    }
}

/** Retries a failed Observable up to [maxRetries] times, [retryDelayMillis] ms apart. */
class DefaultObservableRetryWithDelay(
    private val maxRetries: Int,
    private val retryDelayMillis: Int,
    private val tag: String?
) : Function<Observable<Throwable>, Observable<*>> {

    private var retryCount = 0

    override fun apply(attempts: Observable<Throwable>): Observable<*> {
        return attempts.flatMap { throwable ->
            if (++retryCount <= maxRetries) {
                UtilLog.d("RetryWithDelay", "-----$tag retry $retryCount: ${throwable.message}")
                Observable.timer(retryDelayMillis.toLong(), TimeUnit.MILLISECONDS)
            } else {
                Observable.error<Any>(throwable)
            }
        }
    }
}
