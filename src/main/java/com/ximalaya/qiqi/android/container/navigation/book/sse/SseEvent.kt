/*
 * Events for one server-sent-event connection: Connecting first, then Connected and Message items,
 * with Error or Closed as the terminal event.
 */
package com.ximalaya.qiqi.android.container.navigation.book.sse

/**
 * SSE 连接事件：连接中、已连接、消息、错误、已关闭
 */
sealed interface SseEvent {

    data object Connecting : SseEvent

    data object Connected : SseEvent

    data class Message(
        val id: String?,
        val event: String?,
        val data: String
    ) : SseEvent

    data class Error(
        val throwable: Throwable?,
        val code: Int? = null,
        val message: String? = null
    ) : SseEvent

    data object Closed : SseEvent
}
