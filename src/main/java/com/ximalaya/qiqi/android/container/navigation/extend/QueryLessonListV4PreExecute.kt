/*
 * Wraps a no-argument callback as a Function0 and calls it unchanged on invoke.
 */
package com.ximalaya.qiqi.android.container.navigation.extend

internal class QueryLessonListV4PreExecute(
    private val onPreExecute: () -> Unit,
) : Function0<Unit> {

    override fun invoke() {
        onPreExecute()
    }
}
