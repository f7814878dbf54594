/*
 * Opens a server-sent-event stream over a shared OkHttp client and exposes it as a cold Flow of
 * SseEvent values. Each collection builds its own request, listener and 15-second connect
 * watchdog, and the listener forwards open and message callbacks into the channel. Timeout,
 * failure and server close all go through closeFlowOnce, which uses a shared AtomicBoolean so only
 * the first of them sends a terminal event and closes the channel. Cancelling the collector
 * cancels the EventSource through awaitClose.
 */
package com.ximalaya.qiqi.android.container.navigation.book.sse

import com.talreto.common.android.lib.network.QHttpClient
import com.talreto.common.android.lib.util.UtilLog
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.sse.EventSource
import okhttp3.sse.EventSourceListener
import okhttp3.sse.EventSources
import java.io.EOFException
import java.io.IOException
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

private const val TAG = "BOOK_PEN_SseManager"
private const val MARK_START = ">>>>> [BOOK_PEN_SSE]"
private const val MARK_END = "<<<<<"

/**
 * SSE 管理器，基于 OkHttp-SSE
 */
object SseManager {

    /**
     * Built on first use from the shared client. A read timeout of 0 disables the read timeout, so
     * a stream that is idle between events is not cut, while connecting still gives up after 10
     * seconds.
     */
    private val okHttpClientLazy = lazy {
        QHttpClient.getHttpClient()
            .newBuilder()
            .readTimeout(0, TimeUnit.MILLISECONDS)
            .connectTimeout(10, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)
            .build()
    }

    val okHttpClient: OkHttpClient
        get() = okHttpClientLazy.value


    /**
     * Each call returns a new flow, and nothing connects until it is collected; each collector
     * opens its own EventSource.
     */
    fun connect(
        url: String,
        sn: String,
        headers: Map<String, String>
    ): Flow<SseEvent> = callbackFlow {
        UtilLog.d(TAG, "$MARK_START Initiating SSE Connection for SN: $sn, url= $url $MARK_END")

        // 连接是否已有结论（已打开、已失败或已超时）
        val connectionDecided = AtomicBoolean(false)
        // 终态是否已决策，决策后不再处理后续事件
        val terminalResolved = AtomicBoolean(false)
        // Holds the last id seen by onEvent and is used only for logging.
        val lastEventIdRef = AtomicReference<String?>(null)
        // Filled once the EventSource exists so that closeFlowOnce can cancel it.
        val eventSourceRef = AtomicReference<EventSource?>(null)

        // Sent before the request starts, so Connecting is the first event a collector receives.
        trySendBlocking(SseEvent.Connecting)

        // 15 秒超时监控
        launch {
            delay(15000)
            // Fires only if neither onOpen nor onFailure has set connectionDecided. For example,
            // onOpen at 12 s makes this compareAndSet fail at 15 s and nothing happens; with no
            // answer by 15 s, the flow ends with Error and this IOException, and a later onOpen is
            // dropped by its terminalResolved check.
            if (connectionDecided.compareAndSet(false, true)) {
                val e = IOException("连接超时，15 秒内未建立连接")
                UtilLog.e(TAG, "$MARK_START Connection timeout (15s) for SN: $sn $MARK_END")

                closeFlowOnce(
                    flag = terminalResolved,
                    sn = sn,
                    eventSourceRef = eventSourceRef,
                    lastEventIdRef = lastEventIdRef,
                    channel = this@callbackFlow,
                    event = SseEvent.Error(e, message = e.message),
                    throwable = e,
                    reason = "timeout"
                )
            }
        }

        val request = Request.Builder()
            .url(url)
            .header("Accept", "text/event-stream")
            .apply {
                // addHeader appends, so a caller-supplied Accept adds a second value instead of
                // replacing text/event-stream.
                headers.forEach { (key, value) ->
                    addHeader(key, value)
                }
            }
            .build()

        val listener = object : EventSourceListener() {

            override fun onOpen(eventSource: EventSource, response: Response) {
                // Callbacks can still arrive after the timeout or another terminal path has closed
                // the channel; they are dropped here.
                if (terminalResolved.get()) {
                    UtilLog.w(TAG, "$MARK_START onOpen ignored after terminal resolved, SN: $sn $MARK_END")
                    return
                }

                // Marks the connection as decided so the watchdog will not report a timeout.
                connectionDecided.set(true)

                UtilLog.d(
                    TAG,
                    "$MARK_START onOpen SN: $sn, lastEventId=${lastEventIdRef.get()}, httpCode=${response.code}, contentType=${response.header("Content-Type")} $MARK_END"
                )

                trySendBlocking(SseEvent.Connected)
            }

            override fun onEvent(eventSource: EventSource, id: String?, type: String?, data: String) {
                if (terminalResolved.get()) {
                    UtilLog.w(TAG, "$MARK_START onEvent ignored after terminal resolved, SN: $sn, lastEventId=$id $MARK_END")
                    return
                }

                // Updated only for events that reach the collector; a null id overwrites the
                // previous one.
                lastEventIdRef.set(id)

                UtilLog.d(
                    TAG,
                    "$MARK_START onEvent SN: $sn, lastEventId=$id, httpCode=NA, type=$type, data=$data $MARK_END"
                )

                trySendBlocking(SseEvent.Message(id, type, data))
            }

            override fun onFailure(eventSource: EventSource, t: Throwable?, response: Response?) {
                // Set unconditionally, so a failure before the 15 s mark also stops the timeout
                // path from acting.
                connectionDecided.set(true)

                // -1 marks a failure with no HTTP response. For example, a socket error gives code
                // -1, a message from the throwable or "unknown", and a null Error.code through the
                // takeIf below.
                val code = response?.code ?: -1
                val message = response?.message ?: t?.message ?: "unknown"

                UtilLog.e(
                    TAG,
                    "$MARK_START onFailure SN: $sn, lastEventId=${lastEventIdRef.get()}, httpCode=$code, message=$message, throwable=$t $MARK_END"
                )

                // 服务端返回 200 但提前关闭流，OkHttp 可能回调 failure + EOFException
                if (code == 200 && t is EOFException) {
                    UtilLog.d(TAG, "$MARK_START Server closed stream normally (EOF), treating as Closed SN: $sn $MARK_END")
                    closeFlowOnce(
                        flag = terminalResolved,
                        sn = sn,
                        eventSourceRef = eventSourceRef,
                        lastEventIdRef = lastEventIdRef,
                        channel = this@callbackFlow,
                        event = SseEvent.Closed,
                        throwable = null,
                        reason = "server_eof_closed"
                    )
                    return
                }

                // When a bad response such as a 500 comes without a throwable, an IOException
                // carrying the code and message is built so the channel still closes with an
                // error.
                val error = t ?: IOException("SSE failure, httpCode=$code, message=$message")

                closeFlowOnce(
                    flag = terminalResolved,
                    sn = sn,
                    eventSourceRef = eventSourceRef,
                    lastEventIdRef = lastEventIdRef,
                    channel = this@callbackFlow,
                    event = SseEvent.Error(error, code.takeIf { it > 0 }, message),
                    throwable = error,
                    reason = "failure"
                )
            }

            // There is no terminalResolved check here; closeFlowOnce ignores the call if another
            // path has already ended the flow.
            override fun onClosed(eventSource: EventSource) {
                UtilLog.d(
                    TAG,
                    "$MARK_START onClosed SN: $sn, lastEventId=${lastEventIdRef.get()}, httpCode=NA $MARK_END"
                )

                closeFlowOnce(
                    flag = terminalResolved,
                    sn = sn,
                    eventSourceRef = eventSourceRef,
                    lastEventIdRef = lastEventIdRef,
                    channel = this@callbackFlow,
                    event = SseEvent.Closed,
                    throwable = null,
                    reason = "server_closed"
                )
            }
        }

        // A new factory is made per connection over the shared client, and the EventSource starts
        // connecting as soon as it is created.
        val factory = EventSources.createFactory(okHttpClient)
        val eventSource = factory.newEventSource(request, listener)
        eventSourceRef.set(eventSource)

        // Suspends until closeFlowOnce closes the channel or the collector cancels, then cancels
        // the EventSource so no more callbacks run.
        awaitClose {
            UtilLog.d(TAG, "$MARK_START Scope cancelled, closing EventSource for SN: $sn $MARK_END")
            eventSource.cancel()
        }
    }
}

/**
 * Ends the flow at most once per flag. It sends the optional terminal event, cancels the
 * EventSource, then closes the channel; a throwable makes collection fail, and no throwable ends
 * it normally.
 */
private fun <T> closeFlowOnce(
    flag: AtomicBoolean,
    sn: String,
    eventSourceRef: AtomicReference<EventSource?>,
    lastEventIdRef: AtomicReference<String?>,
    channel: SendChannel<T>,
    event: T?,
    throwable: Throwable?,
    reason: String
) {
    // Paths that lose the race, such as onClosed after a timeout, only log.
    if (!flag.compareAndSet(false, true)) {
        UtilLog.d(TAG, "$MARK_START closeFlowOnce ignored, reason=$reason, SN: $sn $MARK_END")
        return
    }

    if (event != null) {
        // Sent before close so collectors see the Error or Closed event before completion.
        channel.trySendBlocking(event)
    }

    // Null if called before the EventSource was stored; in that case only awaitClose cancels it.
    eventSourceRef.get()?.cancel()

    UtilLog.d(
        TAG,
        "$MARK_START Closing flow, reason=$reason, SN: $sn, lastEventId=${lastEventIdRef.get()} $MARK_END"
    )

    if (throwable != null) {
        channel.close(throwable)
    } else {
        channel.close()
    }
}
