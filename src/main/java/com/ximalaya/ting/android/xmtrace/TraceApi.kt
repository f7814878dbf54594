package com.ximalaya.ting.android.xmtrace

import com.ximalaya.ting.android.xmtrace.trace.TraceBuilder

/** The older entry to tracking; its events go the same way as XmTrace's. */
class TraceApi private constructor() {

    /** A tracking event under the name the sign-up pages build it with. */
    class Trace : TraceBuilder()

    companion object {
        private val instance = TraceApi()

        @JvmStatic
        fun getInstance(): TraceApi = instance
    }
}
