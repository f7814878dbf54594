package com.ximalaya.ting.android.xmtrace

import com.ximalaya.ting.android.xmtrace.trace.TraceBuilder

/** Holds the short-named event builder that most trackers use as `m()` / `o_2.m()`. */
class o_2 private constructor() {
    /** A tracking event built through the short names c, n, t, u, q and f. */
    class m : TraceBuilder()
}
