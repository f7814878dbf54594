package com.ximalaya.ting.android.xmtrace.model

import com.ximalaya.ting.android.xmtrace.trace.TraceBuilder

/** A tracking event under the name the card trackers build it with. */
open class Trace : TraceBuilder()
