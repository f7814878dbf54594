/*
 * Runs an optional task on the caller's dispatcher, then passes its result to an optional callback
 * on the main thread.
 */
package com.ximalaya.qiqi.android.container.mycourse

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun doSearchCalendarAsyncTaskBody(doIOTask: (() -> Any?)? = null, doMainThreadTask: ((response: Any?) -> Unit)? = null) {
    // Null when no task is given, so the callback receives null.
    val response = doIOTask?.invoke()
    withContext(Dispatchers.Main) {
        doMainThreadTask?.invoke(response)
    }
}
