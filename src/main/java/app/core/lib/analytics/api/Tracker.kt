package app.core.lib.analytics.api

import com.ximalaya.ting.android.xmtrace.trace.TraceBuilder

/** The analytics API the course trackers use: an event is the app's trace builder. */
class Tracker private constructor() {
    open class Event : TraceBuilder()
}
