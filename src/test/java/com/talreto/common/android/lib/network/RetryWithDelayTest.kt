/*
 * Checks the retry handlers from UtilNetwork: an Observable that keeps failing and a Single that
 * fails once.
 */
package com.talreto.common.android.lib.network

import io.reactivex.Observable
import io.reactivex.Single
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.IOException
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class RetryWithDelayTest {

    @Test
    fun observableRetriesThenPassesTheError() {
        var attempts = 0
        // The callable fails every time; with a count of 2 it runs once plus two retries, 3 in
        // all, before the IOException reaches the observer.
        val observer = Observable.fromCallable<Int> { attempts++; throw IOException("down") }
            .retryWhen(UtilNetwork.generateObservableRetryWhenHandler("t", 2, 1, true))
            .test()
        // Waits up to two seconds, since retries may be delayed.
        observer.awaitTerminalEvent(2, TimeUnit.SECONDS)
        observer.assertError(IOException::class.java)
        assertEquals(3, attempts)
    }

    @Test
    fun singleSucceedsOnARetry() {
        var attempts = 0
        // Fails only on the first attempt, so attempts ends at 2. Single.retryWhen takes a
        // Flowable-based handler, hence the Flowable variant.
        val observer = Single.fromCallable { if (attempts++ == 0) throw IOException("once") else "ok" }
            .retryWhen(UtilNetwork.generateFlowableRetryWhenHandler("t", 3, 1, true))
            .test()
        observer.awaitTerminalEvent(2, TimeUnit.SECONDS)
        observer.assertValue("ok")
        assertEquals(2, attempts)
    }
}
