package com.ximalaya.ting.android.xmtrace.model

/**
 * Where the user came from: the properties of the last page view that was sent (its currPage and
 * the rest). Web pages ask for it to attribute their own events.
 */
class UbtSourceInfo(@JvmField val ubtSource: Map<String, String>?)
