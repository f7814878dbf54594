package com.ximalaya.qiqi.android.container.navigation.book

/**
 * The device SSE connection's states, sent to Dart as the integer [code] of an sse_state event.
 */
enum class SseStatusCode(val code: Int) {
    INIT(0),
    CONNECTING(1),
    CONNECTED(2),
    CLOSED(3),
    ERROR(4)
}
