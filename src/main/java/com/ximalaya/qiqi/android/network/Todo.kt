package com.ximalaya.qiqi.android.network

/**
 * Gson can still leave these non-null fields null when the JSON omits them.
 */
data class Todo(
    val id: String,
    val note: String,
    val task: String
)
