/*
 * Runs a countdown in the fragment's lifecycle scope, reports each remaining count, and returns
 * the Job so the caller can cancel it.
 */
package com.ximalaya.qiqi.android.tool

import androidx.fragment.app.Fragment
import androidx.lifecycle.coroutineScope
import com.talreto.common.android.lib.util.UtilLog
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object CountDownUtils {
    fun countDown(fragment: Fragment, countStart: Long, interval: Long, callback: (Long) -> Unit): Job {
        return fragment.lifecycle.coroutineScope.launch {
            try {
                var count = countStart
                // Counts from countStart down to 0 inclusive. For example, countStart 3 gives
                // callbacks 3, 2, 1, 0, each followed by one interval delay, and a negative start
                // gives none.
                while (count > -1) {
                    if (fragment.activity == null || !fragment.isAdded) return@launch
                    callback(count)
                    UtilLog.d("CountDownUtils", "-----countDown $count")
                    delay(interval)
                    count--
                }
            } catch (ignore: Exception) {
            }
        }
    }
}
